package util;

// Rewrite Java regular expressions into a simplified form
public class RegexRewriter {

	// A character is escaped when an odd number of backslashes stands right before it
	private static boolean isEscaped(String regex, int i) {
		// n counts the backslashes directly before index i; e.g. in a\\$ the $ has two before it,
		// so it is not escaped.
		int n = 0;
		while (i - n > 0 && regex.charAt(i - n - 1) == '\\') n++;
		return n % 2 == 1;
	}

	// Remove ^ $ anchors in the regex
	public static String removeAnchor(String regex) {
		StringBuilder sb = new StringBuilder();
		int i = 0;
		// True between an unescaped [ and the next unescaped ]; ^ and $ inside a class are kept as
		// written.
		boolean inCC = false;
		while (i < regex.length()) {
			if (!inCC && (regex.charAt(i) == '^' || regex.charAt(i) == '$') && !isEscaped(regex, i)) {
				i++;
			}
			else {
				// A [ inside a class does not nest, so the first unescaped ] ends it.
				if (regex.charAt(i) == '[' && !inCC && !isEscaped(regex, i)) {
					inCC = true;
				}
				if (regex.charAt(i) == ']' && inCC && !isEscaped(regex, i)) {
					inCC = false;
				}
				sb.append(regex.charAt(i));
				i++;
			}
		}
		return sb.toString();
	}
	
	// Remove lazy (?) and possessive (+) suffixes after the quantifiers * + ? } in the regex
	public static String removeLazy(String regex) {
		StringBuilder sb = new StringBuilder();
		int i = 0;
		boolean inCC = false;
		while (i < regex.length()) {
			// The quantifier is kept and only the following ? or + is skipped, so a*? becomes a*
			// and a++ becomes a+.
			if (!inCC && regex.charAt(i) == '*' && i + 1 < regex.length() && (regex.charAt(i + 1) == '?' || regex.charAt(i + 1) == '+') && !isEscaped(regex, i)) {
				sb.append('*');
				i += 2;
			}
			else if (!inCC && regex.charAt(i) == '+' && i + 1 < regex.length() && (regex.charAt(i + 1) == '?' || regex.charAt(i + 1) == '+') && !isEscaped(regex, i)) {
				sb.append('+');
				i += 2;
			}
			else if (!inCC && regex.charAt(i) == '?' && i + 1 < regex.length() && (regex.charAt(i + 1) == '?' || regex.charAt(i + 1) == '+') && !isEscaped(regex, i)) {
				sb.append('?');
				i += 2;
			}
			else if (!inCC && regex.charAt(i) == '}' && i > 0 && (Character.isDigit(regex.charAt(i - 1)) || regex.charAt(i - 1) == ',') && i + 1 < regex.length() && (regex.charAt(i + 1) == '?' || regex.charAt(i + 1) == '+')) {
				sb.append('}');
				i += 2;
			}
			else {
				if (regex.charAt(i) == '[' && !inCC && !isEscaped(regex, i)) {
					inCC = true;
				}
				if (regex.charAt(i) == ']' && inCC && !isEscaped(regex, i)) {
					inCC = false;
				}
				sb.append(regex.charAt(i));
				i++;
			}
		}
		return sb.toString();
	}
	
	// Replace \b boundary with \W and \B with \w in the regex
	public static String updateBoundary(String regex) {
		StringBuilder sb = new StringBuilder();
		int i = 0;
		boolean inCC = false;
		while (i < regex.length()) {
			if (!inCC && regex.charAt(i) == '\\' && i + 1 < regex.length() && regex.charAt(i + 1) == 'b' && !isEscaped(regex, i)) {
				sb.append("\\W");
				i += 2;
			}
			else if (!inCC && regex.charAt(i) == '\\' && i + 1 < regex.length() && regex.charAt(i + 1) == 'B' && !isEscaped(regex, i)) {
				sb.append("\\w");
				i += 2;
			}
			else {
				if (regex.charAt(i) == '[' && !inCC && !isEscaped(regex, i)) {
					inCC = true;
				}
				if (regex.charAt(i) == ']' && inCC && !isEscaped(regex, i)) {
					inCC = false;
				}
				sb.append(regex.charAt(i));
				i++;
			}
		}
		return sb.toString();
	}
	
	// Apply anchor removal, lazy/possessive removal and boundary replacement in turn
	public static String rewrite(String regex) {
		return updateBoundary(removeLazy(removeAnchor(regex)));
	}
}
