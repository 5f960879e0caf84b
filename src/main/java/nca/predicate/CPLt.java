/*
 * Predicate cnt < k for a positive bound k; conjunction with another predicate tightens the bound
 * or the range.
 */
package nca.predicate;

/**
 * Counter predicate cnt < k
 */
public class CPLt implements CntPredicate{
    public int cnt;
    public CPLt(int cnt){
        assert cnt > 0;
        this.cnt = cnt;
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return (obj instanceof CPLt) && ((CPLt) obj).cnt == this.cnt;
    }

    @Override
    public String toString() {
        return "cnt < " + cnt;
    }

    @Override
    public boolean test(int cnt) {
        return cnt < this.cnt;
    }

    /**
     * With another CPLt, the smaller bound wins; with a range, the upper end is cut to cnt, and a
     * range starting at or above cnt gives CPFalse. For example, cnt < 5 and 3 <= cnt < 8 gives 3
     * <= cnt < 5.
     */
    @Override
    public CntPredicate and(CntPredicate cp) {
        if(cp == null) return this;
        if(cp instanceof CPFalse) return cp;
        if(cp instanceof CPTrue) return this;
        if(cp instanceof CPEq){
            if(((CPEq) cp).cnt >= cnt) return new CPFalse();
            else return cp;
        }
        if(cp instanceof CPLt) return new CPLt(Math.min(cnt, ((CPLt) cp).cnt));
        assert cp instanceof CPRange;
        if(((CPRange) cp).min >= cnt) return new CPFalse();
        else return new CPRange(((CPRange) cp).min, Math.min(((CPRange) cp).max, cnt));
    }
}
