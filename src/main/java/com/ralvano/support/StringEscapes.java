package com.ralvano.support;

/** Makes invisible characters of a text visible for editing, and back */
final class StringEscapes
{private StringEscapes() {}

 /** @return text with '\' doubled, tab as \t, CR as \r and other control characters except
  * newline as \\uXXXX */
 static String escape(String text)
 {StringBuilder sb = new StringBuilder();
  for (char c : text.toCharArray())
   if (c=='\\') sb.append("\\\\");
   else if (c=='\t') sb.append("\\t");
   else if (c=='\r') sb.append("\\r");
   else if (c!='\n' && Character.isISOControl(c)) sb.append(String.format("\\u%04x", (int)c));
   else sb.append(c);
  return sb.toString();
 }

 /** @return the text escape was given; a backslash not starting an escape is kept */
 static String unescape(String text)
 {StringBuilder sb = new StringBuilder();
  for (int i = 0; i < text.length(); i++)
   {char c = text.charAt(i);
    char n = i+1 < text.length() ? text.charAt(i+1) : 0;
    if (c!='\\') sb.append(c);
    else if (n=='\\') {sb.append('\\'); i++;}
    else if (n=='t') {sb.append('\t'); i++;}
    else if (n=='r') {sb.append('\r'); i++;}
    else if (n=='u' && i+6 <= text.length() && text.substring(i+2, i+6).matches("[0-9a-fA-F]{4}"))
     {sb.append((char)Integer.parseInt(text.substring(i+2, i+6), 16)); i += 5;}
    else sb.append(c);
   }
  return sb.toString();
 }
}
