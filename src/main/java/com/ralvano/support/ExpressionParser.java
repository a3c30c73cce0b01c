/*
 * Evaluates an arithmetic expression string to a double by recursive descent: parseSum handles +
 * and -, parseProduct handles * and /, and parseFactor handles signs, parentheses, numbers, the
 * functions sqrt, sin, cos and tan, and ^. pos and current form a one-character cursor that
 * advance moves forward and eat consumes after skipping whitespace. Each parser instance is
 * single-use, since pos is never reset.
 */
package com.ralvano.support;

final class ExpressionParser {
	private int pos;
	private int current;
	private final String input;

	ExpressionParser(String s) {
		this.input = s;
		pos = -1;
	}
	
	private void advance() {
		// At the end of the input current becomes -1, which no test matches, so parsing stops
		// there.
		current = ++pos < input.length() ? (int) input.charAt(pos) : -1;
	}
	
	private boolean eat(int charToEat) {
		while (Character.isWhitespace(current))
			advance();
		if (current == charToEat) {
			advance();
			return true;
		} else
			return false;
	}
	
	final double parse() throws ArithmeticException {
		advance();
		double x = parseSum();
		// Leftover input is an error; e.g. "2 3" stops after 2 and throws Unexpected '3'.
		if (pos < input.length())
			throw new ArithmeticException("Unexpected '" + (char) current + "'");
		return x;
	}
	
	// Grammar:
	
	// sum = product | (sum '+' product) | (sum '-' product)
	// prod = factor | (prod '*' factor) | (prod '/' factor)
	// factor = ('+' | '-' factor) | ( '(' sum ')' | 0-9 | (a-z factor))  | (factor '^' factor)
	// number = ([0-9] | '.')+
	// function = ([a-z])*
	
	private double parseSum() throws ArithmeticException {
		double x = parseProduct();
		while (true) {
			if (eat('+'))
				x += parseProduct();
			else if (eat('-'))
				x -= parseProduct();
			else
				return x;
		}
	}
	
	private double parseProduct() throws ArithmeticException {
		double x = parseFactor();
		while (true) {
			if (eat('*'))
				x *= parseFactor();
			else if (eat('/'))
				x /= parseFactor();
			else
				return x;
		}
	}
	
	private double parseFactor() throws ArithmeticException {
		while (eat('+'));
		// Unary minus applies to a whole factor including its ^, so -2^2 gives -4.
		if (eat('-'))
			return -parseFactor();
		double x;
		int start = pos;
		if (eat('(')) {
			x = parseSum();
			if (!eat(')'))
				throw new ArithmeticException("Missing ')'");
		} else if (current >= '0' && current <= '9' || current == '.') {
			// Digits and dots are gathered together and checked by Double.parseDouble, so 1.2.3
			// throws Invalid number.
			while (current >= '0' && current <= '9' || current == '.')
				advance();
			try {
				x = Double.parseDouble(input.substring(start, pos));
			} catch (NumberFormatException e) {
				throw new ArithmeticException("Invalid number '" + input.substring(start, pos).trim() + "'");
			}
		} else if (current >= 'a' && current <= 'z') {
			while (current >= 'a' && current <= 'z')
				advance();
			String functionName = input.substring(start, pos);
			double argument;
			// Without parentheses the argument is the next factor, so sqrt 16 is 4; sin, cos and
			// tan take degrees, so sin 30 is about 0.5.
			if (eat('(')) {
				argument = parseSum();
				if (!eat(')'))
					throw new ArithmeticException("Missing ')' after argument to " + functionName);
			} else
				argument = parseFactor();
			if (functionName.equals("sqrt"))
				x = Math.sqrt(argument);
			else if (functionName.equals("sin"))
				x = Math.sin(Math.toRadians(argument));
			else if (functionName.equals("cos"))
				x = Math.cos(Math.toRadians(argument));
			else if (functionName.equals("tan"))
				x = Math.tan(Math.toRadians(argument));
			else
				throw new ArithmeticException("Unknown function '" + functionName + "'");
		} else
			throw new ArithmeticException("Invalid expression");
		// The exponent is parsed as a factor, which makes ^ right-associative: 2^3^2 is 2^9 = 512.
		if (eat('^'))
			x = Math.pow(x, parseFactor());
		return x;
	}
}
