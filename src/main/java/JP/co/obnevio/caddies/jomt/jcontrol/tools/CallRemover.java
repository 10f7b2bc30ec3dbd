/*
 * Strips calls to named methods from source text read line by line: wherever a line contains '('
 * directly followed by a target name, removeCalls cuts from that '(' to its matching ')' via
 * skipArguments and keeps the rest, repeating until the line has no match.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.tools;

import java.io.BufferedReader;
import java.io.IOException;

/**
 * <BR>メソッドコールを排除する。</BR>
 */
public class CallRemover {

    /**
     * <BR>メソッドコール文字列を削除する。</BR>
     * @param bufferedReader
     * @param removeTargetCalls
     * @return removed source
     * @throws java.io.IOException
     */
    public static String removeCalls(BufferedReader bufferedReader, String[] removeTargetCalls) throws IOException {

        StringBuilder removedBuffer = new StringBuilder();
        String line = "";
        while ((line = bufferedReader.readLine()) != null) { // メソッドコール行が複数含まれている場合。
            int position = -1;
            // Example with target "foo": "x = (foo(a, b)) + 1;" matches at 4, the group up to its
            // closing ')' is dropped, and the line becomes "x =  + 1;".
            while (line != null && (position = findCallStart(line, removeTargetCalls)) != -1) { // line の position 文字目にメソッドコールを発見した場合
                String prefix = line.substring(0, position);
                line = skipArguments(line, position, bufferedReader);
                // A null result means the group ran past this line; the text before it is kept on
                // its own line when not blank, and the loop ends for that line.
                if (line != null) {
                    line = prefix + line;
                } else if (prefix.trim().length() > 0) {
                    removedBuffer.append(prefix + "\n");
                }
            }

            if (line != null) {
                removedBuffer.append(line + "\n"); // メソッドコール行以外の文字列はappendされる。
            }
        }

        return removedBuffer.toString();
    }

    // '(' に続く削除対象名が最初に見つかった位置を返す。見つからなければ -1。
    private static int findCallStart(String line, String[] removeTargetCalls) {

        int index = -1;
        for (int i = 0; i < removeTargetCalls.length; i++) {
            index = line.indexOf('(' + removeTargetCalls[i]);
            if (index != -1) {
                return index;
            }
        }

        return -1;
    }

    /**
     *  引数スキップ
     * @param line, begin, bufferedReader
     * @return String
     * @throws java.io.IOException
     */
    private static String skipArguments(String line, int begin, BufferedReader bufferedReader) throws IOException {

        int depth = 0;

        char[] chars = line.toCharArray();
        for (int i = begin; i < chars.length; i++) {
            if (chars[i] == '(')
                depth++;
            if (chars[i] == ')')
                depth--;
            if (depth == 0) {
                return line.substring(i + 1);
            }
        }

        int c;
        // Keeps counting depth on characters read after the line; once balanced it stops with the
        // rest of that physical line still unread, so the outer loop reads it as the next line.
        while ((c = bufferedReader.read()) != -1) {
            if (c == '(')
                depth++;
            if (c == ')')
                depth--;
            if (depth == 0) {
                return null;
            }
        }

        return null;
    }
}
