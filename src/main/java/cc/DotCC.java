/*
 * Represents the class of all characters: most intersections return the other class unchanged, and
 * union absorbs every other class.
 */
package cc;

import java.util.Objects;

public class DotCC extends CC {
    private Integer cachedHash;


    public DotCC() {
    }

    public DotCC(int id) {
        this.glushkovID = id;
    }

    @Override
    public boolean contains(char ch) {
        return true;
    }

    @Override
    public String toString() {
        return "all";
    }

    @Override
    public String getRegexString() {
        return ".";
    }


    @Override
    public int hashCode() {
        if (cachedHash == null) {
            // Hashes as an all-ones mask plus the ID, computed once, so glushkovID must be set
            // before the first call.
            cachedHash = Objects.hash(-1, -1, -1, -1, glushkovID);
        }
        return cachedHash;
    }


    @Override
    public boolean equals(Object obj) {
        // Comparison with a PredicateCC is left to that class's equals, so both directions give
        // one answer.
        if (obj instanceof PredicateCC) {
            return obj.equals(this);
        }
        if (obj instanceof DotCC) {
            return ((DotCC) obj).glushkovID == glushkovID;
        } else {
            return false;
        }
    }

    @Override
    public CC intersect(CC cc1) {
        if (cc1 instanceof EmptyCC) return cc1;
        if (cc1 instanceof DotCC) return cc1;
        // Epsilon contains no character, so intersecting it with the full class yields empty.
        if (cc1 instanceof EpsilonCC) return new EmptyCC();
        if (cc1 instanceof PredicateCC) return cc1;
        if (cc1 instanceof OneCharCC) return cc1;
        if (cc1 instanceof NegOneCharCC) return cc1;
        throw new IllegalStateException("Unhandled CharacterClass");
    }

    @Override
    public CC union(CC cc1) {
        // Every other class lies inside the full class, so the union is this one; epsilon is
        // refused.
        if (cc1 instanceof EpsilonCC) throw new IllegalStateException("EpsilonCC should not be in the union.");
        return this;
    }

    @Override
    public char getSmallestChar() {
        return 0;
    }

    @Override
    public CC create(int id) {
        return new DotCC(id);
    }
}
