/*
 * Represents a character class holding exactly one character, tagged with a glushkovID, and
 * combines it with the other CC kinds by intersection and union. Equality and hashing are kept in
 * step with PredicateCC: a PredicateCC whose bitmask holds only this character and has the same
 * glushkovID compares equal, and both hash the same four words plus the id. A union of two
 * distinct characters widens to a PredicateCC bitmask. New objects that intersect and union build
 * are made with the constructor that takes no id.
 */
package cc;

import java.util.Objects;

import util.Visualize;

public class OneCharCC extends CC{
    public final char val;
    /**
     * Filled on the first hashCode call and returned as is after that.
     */
    private Integer cachedHash;
    public OneCharCC(char val) {
        this.val = val;
    }
    public OneCharCC(char val, int id) {
        this.val = val;
        // glushkovID is inherited from CC. Setting it here keeps the same character under
        // different ids apart in equals and hashCode.
        glushkovID = id;
    }
    @Override
    public boolean contains(char ch) {
        return val == ch;
    }
    @Override
    public String toString() {
        return Visualize.visualize(val);
    }

    @Override
    public String getRegexString() {
        return Visualize.visualizeStrict(val);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof OneCharCC) {
            return ((OneCharCC)o).val == val && ((OneCharCC)o).glushkovID ==glushkovID;
        } else if (o instanceof PredicateCC){
            // Hands the comparison to PredicateCC.equals, which rebuilds this character's one-bit
            // mask, so equality holds in both directions.
            return o.equals(this);
        }
        return false;
    }

    @Override
    public int hashCode() {
        if (cachedHash == null) {
            // Hash the same bitmask a PredicateCC holding only this character would use
            long hh = 0, hl = 0, lh = 0, ll = 0;
            // Example: 'A' (65) falls in the second range, so lh = 1L << 1 and the other three
            // words stay 0.
            if (val < 64) ll = 1L << val;
            else if (val < 128) lh = 1L << (val-64);
            else if (val < 192) hl = 1L << (val-128);
            else hh = 1L << (val-192);
            cachedHash = Objects.hash(hh, hl, lh, ll, glushkovID);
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
            // The result is this object itself, so it keeps its glushkovID.
            if (cc.contains(val))
                return this;
            else
                return new EmptyCC();
        }
        if (cc instanceof OneCharCC) {
            if (val == ((OneCharCC) cc).val)
                return this;
            else
                return new EmptyCC();
        }
        if (cc instanceof NegOneCharCC) {
            if (val == ((NegOneCharCC)cc).val)
                return new EmptyCC();
            else
                return this;
        }
        throw new IllegalStateException("Unhandled CharacterClass");
    }


    @Override
    public CC union(CC cc) {
        if (cc instanceof EmptyCC) return this;
        if (cc instanceof DotCC) return cc;
        if (cc instanceof EpsilonCC) throw new IllegalStateException("EpsilonCC should not be in the union.");
        if (cc instanceof PredicateCC) {
            PredicateCC other = (PredicateCC) cc;
            if (cc.contains(val))
                return cc;
            // Copy the other's four words and set this character's bit in the matching word,
            // leaving the other PredicateCC untouched.
            long hh = other.hh, hl = other.hl, lh = other.lh, ll = other.ll;
            if (val < 64) ll |= 1L<<val;
            else if (val < 128) lh |= 1L <<(val-64);
            else if (val < 192) hl |= 1L <<(val-128);
            else hh |= 1L <<(val-192);
            return new PredicateCC(hh, hl, lh, ll);
        }
        if (cc instanceof OneCharCC) {
            OneCharCC other = (OneCharCC) cc;
            var otherVal = other.val;
            if (val == otherVal)
                return this;
            // Example: 'a' (97) and 'b' (98) both land in lh, giving lh = (1L << 33) | (1L << 34),
            // a two-member PredicateCC.
            long hh = 0, hl = 0, lh = 0, ll = 0;
            if (val < 64) ll = 1L << val;
            else if (val < 128) lh = 1L << (val-64);
            else if (val < 192) hl = 1L << (val-128);
            else hh = 1L << (val-192);
            if (otherVal < 64) ll |= 1L<<otherVal;
            else if (otherVal < 128) lh |= 1L <<(otherVal-64);
            else if (otherVal < 192) hl |= 1L <<(otherVal-128);
            else hh |= 1L <<(otherVal-192);
            return new PredicateCC(hh, hl, lh, ll);
        }
        if (cc instanceof NegOneCharCC) {
            // A negated class lacks only its own character. If that character is val, the union
            // covers everything and becomes DotCC; otherwise val is already in cc, so cc is the
            // union.
            if (val == ((NegOneCharCC)cc).val)
                return new DotCC();
            else
                return cc;
        }
        throw new IllegalStateException("Unhandled CharacterClass");
    }

    @Override
    public char getSmallestChar() {
        return val;
    }

    @Override
    public CC create(int id) {
        // Same character under a new id; this object is not changed.
        return new OneCharCC(val, id);
    }
}
