/*
 * Abstract state named by a string ID, which serves as its text form and its cached hash.
 */
package util;

public abstract class State {
	Integer cachedHash;

	public abstract String getID();

	public abstract boolean isInit();

	public abstract boolean isFinal();

	@Override
	public int hashCode() {
		// Computed from the ID on the first call only, so any later ID change leaves the hash
		// unchanged.
		if (cachedHash == null) {
			cachedHash = getID().hashCode();
		}
		return cachedHash;
	}

	@Override
	public String toString() {
		return getID();
	}

}
