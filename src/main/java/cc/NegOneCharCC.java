package cc;

import java.util.Objects;

import util.Visualize;

public class NegOneCharCC extends CC {

    public final char val;

    private Integer cachedHash;

    public NegOneCharCC(char val) {
        this.val = val;
    }

    public NegOneCharCC(char val, int id) {
        this.val = val;
        this.glushkovID = id;
    }

    @Override
    public boolean contains(char ch) {
        return ch != val;
    }

    @Override
    public CC intersect(CC cc1) {
        if (cc1 instanceof DotCC) return this;
        if (cc1 instanceof EmptyCC) return cc1;
        if (cc1 instanceof EpsilonCC) return new EmptyCC();
        if (cc1 instanceof NegOneCharCC other) {
            char otherVal = other.val;
            if (val == otherVal) {
                return this;
            }
            long hh = 0, hl = 0, lh = 0, ll = 0;
            if (val < 64) {
                ll = 1L << val;
            } else if (val < 128) {
                lh = 1L << (val - 64);
            } else if (val < 192) {
                hl = 1L << (val - 128);
            } else {
                hh = 1L << (val - 192);
            }
            if (otherVal < 64) {
                ll |= 1L << otherVal;
            } else if (otherVal < 128) {
                lh |= 1L << (otherVal - 64);
            } else if (otherVal < 192) {
                hl |= 1L << (otherVal - 128);
            } else {
                hh |= 1L << (otherVal - 192);
            }
            return new PredicateCC(~hh, ~hl, ~lh, ~ll);
        }
        if (cc1 instanceof OneCharCC) {
            if (((OneCharCC) cc1).val == val) {
                return new EmptyCC();
            }
            return cc1;
        }
        if (cc1 instanceof PredicateCC other) {
            if (!cc1.contains(val)) {
                return cc1;
            }
            long hh = other.hh, hl = other.hl, lh = other.lh, ll = other.ll;
            if (val < 64) {
                ll &= ~(1L << val);
            } else if (val < 128) {
                lh &= ~(1L << (val - 64));
            } else if (val < 192) {
                hl &= ~(1L << (val - 128));
            } else {
                hh &= ~(1L << (val - 192));
            }
            return new PredicateCC(hh, hl, lh, ll);
        }
        throw new UnsupportedOperationException("Intersection is not supported for: " + cc1.getClass());
    }

    @Override
    public CC union(CC cc1) {
        if (cc1 instanceof DotCC) return cc1;
        if (cc1 instanceof EmptyCC) return this;
        if (cc1 instanceof EpsilonCC) throw new IllegalStateException("EpsilonCC should not be in the union.");
        if (cc1 instanceof NegOneCharCC) {
            if (val == ((NegOneCharCC) cc1).val) {
                return this;
            }
            return new DotCC();
        }
        if (cc1 instanceof OneCharCC) {
            if (((OneCharCC) cc1).val == val) {
                return new DotCC();
            }
            return this;
        }
        if (cc1 instanceof PredicateCC) {
            if (cc1.contains(val)) {
                return new DotCC();
            }
            return this;
        }
        throw new UnsupportedOperationException("Union is not supported for: " + cc1.getClass());
    }


    @Override
    public CC create(int id) {
        return new NegOneCharCC(val, id);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof NegOneCharCC) {
            return ((NegOneCharCC) o).val == val && ((NegOneCharCC) o).glushkovID == glushkovID;
        }
        if (o instanceof PredicateCC) {
            return o.equals(this);
        }
        return false;
    }

    @Override
    public int hashCode() {
        if (cachedHash == null) {
            long hh = -1, hl = -1, lh = -1, ll = -1;
            if (val < 64) {
                ll = ~(1L << val);
            } else if (val < 128) {
                lh = ~(1L << (val - 64));
            } else if (val < 192) {
                hl = ~(1L << (val - 128));
            } else {
                hh = ~(1L << (val - 192));
            }
            cachedHash = Objects.hash(hh, hl, lh, ll, glushkovID);
        }
        return cachedHash;
    }

    @Override
    public char getSmallestChar() {
        if (val == 0) {
            return '\u0001';
        }
        return 0;
    }

    @Override
    public String toString() {
        return "[^" + Visualize.visualize(val) + "]";
    }

    @Override
    public String getRegexString() {
        return "[^" + Visualize.visualizeStrict(val) + "]";
    }
}
