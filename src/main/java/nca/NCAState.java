/*
 * NCA state identified only by its integer ID, with public flags for the initial, final and
 * counter-carrying status.
 */
package nca;

import java.util.HashMap;

import util.State;

/**
 * State for NCA
 */
public class NCAState extends State {
    public int stateID;
    public boolean isInit;
    public boolean isFinal;
    public boolean hasCnt;
    public NCAState(int ID){
        this.stateID = ID;
    }

    @Override
    public String getID() {
        return String.valueOf(stateID);
    }

    /**
     * Equality and hash use only stateID, so objects with the same ID but different flags are
     * interchangeable as set or map keys.
     */
    @Override
    public boolean equals(Object obj) {
        return (obj instanceof NCAState) && (((NCAState) obj).stateID == stateID);
    }

    @Override
    public int hashCode() {
        return stateID;
    }

    @Override
    public boolean isInit(){
        return isInit;
    }
    @Override
    public boolean isFinal(){
        return isFinal;
    }
    public boolean hasCnt(){ return hasCnt;}
    /**
     * Returns the cached state for ID, or creates and registers one, so each ID maps to a single
     * object within statesMap.
     */
    public static NCAState create(int ID, HashMap<Integer, NCAState> statesMap) {
        if(statesMap.containsKey(ID)) return statesMap.get(ID);
        NCAState state = new NCAState(ID);
        statesMap.put(ID, state);
        return state;
    }

}
