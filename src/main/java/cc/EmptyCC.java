/*
 * Represents the class with no characters. Intersection always yields itself, union yields the
 * other class unless it is epsilon, and it cannot be rendered as a regex or asked for a smallest
 * char.
 */
package cc;

import java.util.Objects;

public class EmptyCC extends CC {
    Integer cachedHash;

    @Override
    public int hashCode() {
        if(cachedHash == null) {
            // Hashes as an all-clear mask plus the ID, computed once on first use.
            cachedHash = Objects.hash(0L, 0L, 0L, 0L, glushkovID);
        }
        return cachedHash;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof EmptyCC) {
            return ((EmptyCC) obj).glushkovID == glushkovID;
        } else {
            return false;
        }
    }
    @Override
    public String getRegexString() {
        throw new IllegalStateException("EmptyCC should not be used to build a regex string");
    }

    @Override
    public String toString() {
        return "empty";
    }

    @Override
    public boolean contains(char ch) {
        return false;
    }

    @Override
    public CC intersect(CC cc1) {
        return this;
    }

    @Override
    public CC union(CC cc1) {
        if (cc1 instanceof EpsilonCC) throw new IllegalStateException("EpsilonCC should not be in the union.");
        return cc1;
    }

    @Override
    public char getSmallestChar() {
        throw new IllegalStateException("Empty CC has no smallest char");
    }

    @Override
    public CC create(int id) {
        // The ID is dropped, so the new instance has the default ID 0.
        return new EmptyCC();
    }

}
