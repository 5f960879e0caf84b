/*
 * Represents a set of characters as four 64-bit words and implements membership, intersection,
 * union and text output for the character-class hierarchy. Each operation picks a character's word
 * by its range and shifts by the offset inside that range, and the same bit layout is repeated in
 * contains, equals, intersect, union and OneCharCC. Intersect and union never modify this object;
 * they return this, the argument, or a new PredicateCC, EmptyCC or DotCC. equals and hashCode
 * include glushkovID, and equals also matches a DotCC, OneCharCC or NegOneCharCC that denotes the
 * same set.
 */
package cc;

import java.util.Objects;

import util.Visualize;

public class PredicateCC extends CC{
    // Bitmask over characters 0-255: ll = 0-63, lh = 64-127, hl = 128-191, hh = 192-255
    public final long hh,hl,lh,ll;
    /**
     * Filled lazily by hashCode; it stays valid because the four words are final.
     */
    Integer cachedHash;
    public PredicateCC(long hh, long hl, long lh, long ll) {
        this.hh = hh;
        this.hl = hl;
        this.lh = lh;
        this.ll = ll;
    }
    /**
     * Used by create to copy the same set under a given id.
     */
    public PredicateCC(long hh, long hl, long lh, long ll, int id) {
        this.hh = hh;
        this.hl = hl;
        this.lh = lh;
        this.ll = ll;
        glushkovID = id;
    }

    @Override
    public String toString() {
        // Members are printed in ascending code order, working through ll, lh, hl and hh in turn.
        StringBuilder print = new StringBuilder("[");
        for (int i = 0; i < 64; i++) {
            long mask = 1L << i;
            if ((ll & mask) != 0)
                print.append(Visualize.visualize((char)i));
        }
        for (int i = 0; i < 64; i++) {
            long mask = 1L << i;
            if ((lh & mask) != 0)
                print.append(Visualize.visualize((char)(i+64)));
        }
        for (int i = 0; i < 64; i++) {
            long mask = 1L << i;
            if ((hl & mask) != 0)
                print.append(Visualize.visualize((char)(i+128)));
        }
        for (int i = 0; i < 64; i++) {
            long mask = 1L << i;
            if ((hh & mask) != 0)
                print.append(Visualize.visualize((char)(i+192)));
        }
        print.append("]");
        return print.toString();
    }

    @Override
    public boolean contains(char ch) {
        // Example: ch 130 fails the first two tests and checks bit 2 of hl.
        if (ch < 64) {
            return (ll & 1L << ch) != 0;
        }
        if (ch < 128) {
            return (lh & 1L << (ch-64)) != 0;
        }
        if (ch < 192) {
            return (hl & 1L << (ch-128)) != 0;
        }

        return (hh & 1L << (ch-192)) != 0;
    }

    @Override
    public String getRegexString() {
        // An all-zero mask has no regex form, so it is rejected here.
        if (hh == 0 && hl == 0 && lh == 0 && ll == 0)
            throw new IllegalStateException("PredicateCC is emptyCC");
        // Both forms are built in one pass: members go into sb1, non-members into sb2, and
        // cardinality counts the members.
        int cardinality = 0;
        var sb1 = new StringBuilder();
        var sb2 = new StringBuilder();
        sb1.append("[");
        sb2.append("[^");
        for (int i = 0; i < 64; i++) {
            long mask = 1L << i;
            if ((ll & mask) != 0){
                sb1.append(Visualize.visualizeStrict((char) i));
                cardinality++;
            } else sb2.append(Visualize.visualizeStrict((char) i));
        }
        for (int i = 0; i < 64; i++) {
            long mask = 1L << i;
            if ((lh & mask) != 0){
                sb1.append(Visualize.visualizeStrict((char) (i+64)));
                cardinality++;
            } else sb2.append(Visualize.visualizeStrict((char) (i+64)));
        }
        for (int i = 0; i < 64; i++) {
            long mask = 1L << i;
            if ((hl & mask) != 0){
                sb1.append(Visualize.visualizeStrict((char) (i+128)));
                cardinality++;
            } else sb2.append(Visualize.visualizeStrict((char) (i+128)));
        }
        for (int i = 0; i < 64; i++) {
            long mask = 1L << i;
            if ((hh & mask) != 0){
                sb1.append(Visualize.visualizeStrict((char) (i+192)));
                cardinality++;
            } else sb2.append(Visualize.visualizeStrict((char) (i+192)));
        }
        sb1.append("]");
        sb2.append("]");
        // Use the shorter of the positive and negated forms
        if (cardinality < 128) {
            return sb1.toString();
        } else {
            // Example: 200 members gives cardinality 200, which is not under 128, so the 56
            // non-members are listed after [^.
            return sb2.toString();
        }
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CC)) return false;
        // The id is compared before the type, so the same set under different ids is unequal
        // whatever the other object's class.
        if (((CC) o).glushkovID != this.glushkovID) return false;
        if(o instanceof DotCC) {
            // DotCC counts as the full set: every bit in all four words set, which as a long is
            // -1.
            return hh == -1 && hl == -1 && lh == -1 && ll == -1;
        }
        if (o instanceof OneCharCC) {
            var c = ((OneCharCC) o).val;
            // Rebuild the one-bit mask the character would have, the same mask OneCharCC.hashCode
            // uses, so objects that compare equal also hash equal.
            long otherHh = 0, otherHl = 0, otherLh = 0, otherLl = 0;
            if (c < 64) otherLl = 1L << c;
            else if (c < 128) otherLh = 1L << (c-64);
            else if (c < 192) otherHl = 1L << (c-128);
            else otherHh = 1L << (c-192);
            return hh == otherHh && hl == otherHl && lh == otherLh && ll == otherLl;
        }
        if (o instanceof NegOneCharCC) {
            var c =  ((NegOneCharCC) o).val;
            // Start from all bits set and clear only c's bit. Example: c = 0 gives ll = ~1L and -1
            // in the other three words.
            long otherHh = -1L, otherHl = -1L, otherLh = -1L, otherLl = -1L;
            if (c < 64) otherLl = ~(1L << c);
            else if (c < 128) otherLh = ~(1L << (c-64));
            else if (c < 192) otherHl = ~(1L << (c-128));
            else otherHh = ~(1L << (c-192));
            return hh == otherHh && hl == otherHl && lh == otherLh && ll == otherLl;
        }
        if (o instanceof PredicateCC)
            return hh == ((PredicateCC) o).hh && hl == ((PredicateCC) o).hl && lh == ((PredicateCC) o).lh && ll == ((PredicateCC) o).ll;
        return false;
    }

    @Override
    public int hashCode() {
        if (cachedHash == null) {
            // Same fields in the same order as OneCharCC.hashCode, so a one-member predicate and
            // the equal OneCharCC share a hash.
            cachedHash = Objects.hash(hh, hl, lh, ll, this.glushkovID);
        }
        return cachedHash;
    }

    @Override
    public CC intersect(CC cc) {
        if (cc instanceof EmptyCC)
            return cc;
        if (cc instanceof DotCC)
            return this;
        if (cc instanceof EpsilonCC)
            return new EmptyCC();
        if (cc instanceof PredicateCC) {
            long hhNew = hh & ((PredicateCC) cc).hh;
            long hlNew = hl & ((PredicateCC) cc).hl;
            long lhNew = lh & ((PredicateCC) cc).lh;
            long llNew = ll & ((PredicateCC) cc).ll;
            // An empty overlap becomes EmptyCC rather than an all-zero PredicateCC, which
            // getRegexString and getSmallestChar would reject.
            if (hhNew == 0 && hlNew == 0 && lhNew == 0 && llNew == 0)
                return new EmptyCC();
            return new PredicateCC(hhNew, hlNew, lhNew, llNew);
        }
        if (cc instanceof OneCharCC) {
            // Returns the OneCharCC argument itself, keeping its glushkovID.
            if (this.contains(((OneCharCC) cc).val))
                return cc;
            else
                return new EmptyCC();
        }
        if (cc instanceof NegOneCharCC) {
            var c = ((NegOneCharCC) cc).val;
            if (this.contains(c)) {
                // c is the only character in this predicate: nothing is left
                if (Long.bitCount(hh) + Long.bitCount(hl) + Long.bitCount(lh) + Long.bitCount(ll) == 1) return new EmptyCC();
                // Clear c's bit in its word. Example: {'a','b'} intersected with not-'a' (97)
                // clears bit 33 of lh, leaving only 'b'.
                if (c < 64) return new PredicateCC(hh, hl, lh, ll & ~(1L << c));
                else if (c < 128) return new PredicateCC(hh, hl, lh & ~(1L << (c-64)), ll);
                else if (c < 192) return new PredicateCC(hh, hl & ~(1L << (c-128)), lh, ll);
                else return new PredicateCC(hh & ~(1L << (c-192)), hl, lh, ll);
            } else {
                // c is not a member, so removing it changes nothing.
                return this;
            }
        }
        throw new IllegalStateException("Unhandled CharacterClass");
    }

    @Override
    public CC union(CC cc) {
        if (cc instanceof EmptyCC) return this;
        if (cc instanceof DotCC) return cc;
        if (cc instanceof EpsilonCC) throw new IllegalStateException("EpsilonCC should not be in the union.");
        if (cc instanceof PredicateCC) {
            // Per-word OR gives the union of the two sets.
            long hhNew = hh | ((PredicateCC) cc).hh;
            long hlNew = hl | ((PredicateCC) cc).hl;
            long lhNew = lh | ((PredicateCC) cc).lh;
            long llNew = ll | ((PredicateCC) cc).ll;
            return new PredicateCC(hhNew, hlNew, lhNew, llNew);
        }
        if (cc instanceof OneCharCC) {
            char ch = ((OneCharCC) cc).val;
            // Already a member, so this object is returned unchanged instead of building an equal
            // copy.
            if (this.contains(ch)) {
                return this;
            }
            if (ch < 64) return new PredicateCC(hh, hl, lh, ll | (1L << ch));
            else if (ch < 128) return new PredicateCC(hh, hl, lh | (1L << (ch-64)), ll);
            else if (ch < 192) return new PredicateCC(hh, hl | (1L << (ch-128)), lh, ll);
            else return new PredicateCC(hh | (1L << (ch-192)), hl, lh, ll);
        }
        if (cc instanceof NegOneCharCC) {
            var c = ((NegOneCharCC) cc).val;
            // The negated class holds every character but c; if this set supplies c, the union
            // covers every character.
            if(this.contains(c)) return new DotCC();
            return cc;
        }
        throw new IllegalStateException("Unhandled CharacterClass");
    }

    @Override
    public char getSmallestChar() {
        // Scans codes 0 to 255 upward and returns the first set bit; an all-zero mask falls
        // through to the exception.
        for (int i = 0; i < 256; i++) {
            if (i < 64) {
                if ((ll & (1L << i)) != 0) {
                    return (char) i;
                }
            } else if (i < 128) {
                if ((lh & (1L << (i - 64))) != 0) {
                    return (char) i;
                }
            } else if (i < 192) {
                if ((hl & (1L << (i - 128))) != 0) {
                    return (char) i;
                }
            } else {
                if ((hh & (1L << (i - 192))) != 0) {
                    return (char) i;
                }
            }
        }
        throw new IllegalStateException("Predicate cannot be empty");
    }

    @Override
    public CC create(int id) {
        // Copy of the same four words under the given id.
        return new PredicateCC(hh, hl ,lh, ll, id);
    }

    public CC negation() {
        // Flipping every bit swaps members and non-members over codes 0 to 255; the result is
        // built through CC.pred.
        return CC.pred(~hh, ~hl, ~lh, ~ll);
    }

}
