/*
 * Counter update that resets any value to zero; every instance is equal to every other and hashes
 * on the fixed string.
 */
package nca.update;

/**
 * Counter update cnt := 0
 */
public class CUSet0 implements CntUpdate {
    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return (obj instanceof CUSet0);
    }

    @Override
    public String toString() {
        return "cnt := 0";
    }

    @Override
    public int update(int cnt) {
        return 0;
    }
}
