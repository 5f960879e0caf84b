/*
 * Checks which kind of class CC.intersection and CC.union return, by instanceof and by contains.
 */
package cc;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class CCTest {
    /**
     * Bits 48 to 57 of the fourth word. Since 1L << '5' in that word stands for '5' below, these
     * bits are '0' (48) to '9' (57).
     */
    static final CC DIGITS = CC.pred(0, 0, 0, 0x03FF000000000000L);

    @Test
    void intersect() {
        assertInstanceOf(EmptyCC.class, CC.intersection(CC.single('a'), new NegOneCharCC('a')));
        assertInstanceOf(OneCharCC.class, CC.intersection(new NegOneCharCC('b'), CC.single('a')));
        CC neither = CC.intersection(new NegOneCharCC('a'), new NegOneCharCC('b'));
        assertFalse(neither.contains('a') || neither.contains('b'));
        assertTrue(neither.contains('c') && neither.contains('\u00ff'));
        CC noFive = CC.intersection(DIGITS, new NegOneCharCC('5'));
        assertFalse(noFive.contains('5'));
        assertTrue(noFive.contains('4'));
        // The third word shares no set bit with DIGITS, so the intersection is empty.
        assertInstanceOf(EmptyCC.class, CC.intersection(DIGITS, CC.pred(0, 0, -1L, 0)));
        // A class of only '5', minus '5', leaves nothing and comes back as EmptyCC.
        assertInstanceOf(EmptyCC.class, CC.intersection(CC.pred(0, 0, 0, 1L << '5'), new NegOneCharCC('5')));
        assertInstanceOf(EmptyCC.class, CC.intersection(CC.dotAll(), CC.eps()));
    }

    @Test
    void union() {
        CC ab = CC.union(CC.single('a'), CC.single('b'));
        assertTrue(ab.contains('a') && ab.contains('b'));
        assertFalse(ab.contains('c'));
        assertInstanceOf(DotCC.class, CC.union(new NegOneCharCC('a'), CC.single('a')));
        assertInstanceOf(DotCC.class, CC.union(new NegOneCharCC('a'), new NegOneCharCC('b')));
        // '5' is in DIGITS, so the union covers everything and becomes DotCC. In the next case 'a'
        // is not in DIGITS, so only 'a' stays out.
        assertInstanceOf(DotCC.class, CC.union(DIGITS, new NegOneCharCC('5')));
        assertInstanceOf(NegOneCharCC.class, CC.union(DIGITS, new NegOneCharCC('a')));
        assertTrue(CC.union(DIGITS, CC.single('\u00c8')).contains('\u00c8'));
        // A union with the empty-string class throws instead of returning a class.
        assertThrows(IllegalStateException.class, () -> CC.union(CC.single('a'), CC.eps()));
    }
}
