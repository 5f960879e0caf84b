/*
 * NFA state that pairs an NCA state with a counter value, where a null cnt means the state carries
 * no counter.
 */
package nfa;

import java.util.Objects;

import nca.NCAState;

import util.State;

public class Token extends State {
    public NCAState st;
    public Integer cnt;
    public boolean isInit;
    public boolean isFinal;
    public Token(NCAState st, Integer cnt){
        this.st = st;
        this.cnt = cnt;
    }

    @Override
    public String getID() {
        return this.toString();
    }

    @Override
    public boolean isInit(){
        return this.isInit;
    }
    @Override
    public boolean isFinal(){
        return this.isFinal;
    }

    /**
     * A null cnt hashes as -1, so <q, null> and <q, -1> share a hash but stay unequal under
     * equals.
     */
    @Override
    public int hashCode() {
        return this.st.hashCode() + Objects.requireNonNullElse(cnt, -1);
    }

    /**
     * isInit and isFinal take no part in equality, so a set that already holds an equal token
     * keeps that token's flags.
     */
    @Override
    public boolean equals(Object obj) {
        if(! (obj instanceof Token))return false;
        return Objects.equals(((Token) obj).cnt, this.cnt) && Objects.equals(((Token) obj).st, this.st);
    }

    @Override
    public String toString() {
        if (cnt == null) {
            return "<" + st + ">";
        }
        return "<" + st + ", " + cnt + ">";
    }
}
