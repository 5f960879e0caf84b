/*
 * Counter update that leaves the value unchanged; all instances compare equal, and hashing uses
 * the fixed string so equal objects share a hash.
 */
package nca.update;

/**
 * Counter update which keeps the counter: cnt := cnt
 */
public class CUCopy implements CntUpdate {
    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return (obj instanceof CUCopy);
    }

    @Override
    public String toString() {
        return "cnt := cnt";
    }

    @Override
    public int update(int cnt) {
        return cnt;
    }
}
