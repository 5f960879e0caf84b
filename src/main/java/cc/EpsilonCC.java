/*
 * Represents the empty-string marker: it contains no character, renders as an empty regex, and
 * keeps its identity only when intersected with another epsilon.
 */
package cc;

import java.util.Objects;

public class EpsilonCC extends CC {
    Integer cachedHash;

    @Override
    public int hashCode() {
        if(cachedHash == null){
            // The hash comes from a string built from "eps" and the ID, computed once.
            cachedHash = Objects.hash("eps"+this.glushkovID);
        }
        return cachedHash;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof EpsilonCC) {
            return ((EpsilonCC) obj).glushkovID == glushkovID;
        } else {
            return false;
        }
    }

    @Override
    public boolean contains(char ch) {
        return false;
    }

    @Override
    public String getRegexString() {
        return "";
    }

    @Override
    public String toString() {
        return "eps";
    }

    @Override
    public CC intersect(CC cc1) {
        if (cc1 instanceof EmptyCC) return cc1;
        if (cc1 instanceof DotCC) return new EmptyCC();
        // Only epsilon with epsilon keeps epsilon; every character class gives empty, since none
        // of them matches the empty string.
        if (cc1 instanceof EpsilonCC) return this;
        if (cc1 instanceof PredicateCC) return new EmptyCC();
        if (cc1 instanceof OneCharCC) return new EmptyCC();
        if (cc1 instanceof NegOneCharCC) return new EmptyCC();
        throw new IllegalStateException("Unhandled CharacterClass");
    }

    @Override
    public CC union(CC cc1) {
        // Union with epsilon is rejected outright, matching the checks in the other classes.
        throw new IllegalStateException("EpsilonCC should not be in the union.");
    }

    @Override
    public char getSmallestChar() {
        throw new IllegalStateException("Eps has no smallest char");
    }

    @Override
    public CC create(int id) {
        // The ID is dropped, leaving the default 0.
        return new EpsilonCC();
    }

}
