package util;

// Rewrite Java regular expressions into a simplified form
public class RegexRewriter {

	// Remove ^ $ anchors in the regex
	public static String removeAnchor(String regex) {
		StringBuilder sb = new StringBuilder();
		int i = 0;
		boolean inCC = false;
		while (i < regex.length()) {
			if (!inCC && (regex.charAt(i) == '^' || regex.charAt(i) == '$') && (i == 0 || regex.charAt(i - 1) != '\\')) {
				i++;
			}
			else {
				if (regex.charAt(i) == '[' && !inCC && (i == 0 || regex.charAt(i - 1) != '\\')) {
					inCC = true;
				}
				if (regex.charAt(i) == ']' && inCC && (i == 0 || regex.charAt(i - 1) != '\\')) {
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
			if (!inCC && regex.charAt(i) == '*' && i + 1 < regex.length() && (regex.charAt(i + 1) == '?' || regex.charAt(i + 1) == '+') && (i == 0 || regex.charAt(i - 1) != '\\')) {
				sb.append('*');
				i += 2;
			}
			else if (!inCC && regex.charAt(i) == '+' && i + 1 < regex.length() && (regex.charAt(i + 1) == '?' || regex.charAt(i + 1) == '+') && (i == 0 || regex.charAt(i - 1) != '\\')) {
				sb.append('+');
				i += 2;
			}
			else if (!inCC && regex.charAt(i) == '?' && i + 1 < regex.length() && (regex.charAt(i + 1) == '?' || regex.charAt(i + 1) == '+') && (i == 0 || regex.charAt(i - 1) != '\\')) {
				sb.append('?');
				i += 2;
			}
			else if (!inCC && regex.charAt(i) == '}' && i + 1 < regex.length() && (regex.charAt(i + 1) == '?' || regex.charAt(i + 1) == '+') && (i == 0 || regex.charAt(i - 1) != '\\')) {
				sb.append('}');
				i += 2;
			}
			else {
				if (regex.charAt(i) == '[' && !inCC && (i == 0 || regex.charAt(i - 1) != '\\')) {
					inCC = true;
				}
				if (regex.charAt(i) == ']' && inCC && (i == 0 || regex.charAt(i - 1) != '\\')) {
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
			if (!inCC && regex.charAt(i) == '\\' && i + 1 < regex.length() && regex.charAt(i + 1) == 'b' && (i == 0 || regex.charAt(i - 1) != '\\')) {
				sb.append("\\W");
				i += 2;
			}
			else if (!inCC && regex.charAt(i) == '\\' && i + 1 < regex.length() && regex.charAt(i + 1) == 'B' && (i == 0 || regex.charAt(i - 1) != '\\')) {
				sb.append("\\w");
				i += 2;
			}
			else {
				if (regex.charAt(i) == '[' && !inCC && (i == 0 || regex.charAt(i - 1) != '\\')) {
					inCC = true;
				}
				if (regex.charAt(i) == ']' && inCC && (i == 0 || regex.charAt(i - 1) != '\\')) {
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
