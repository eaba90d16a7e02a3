/*
 * Turns a string of SVG path commands into an android.graphics.Path in one pass with a cursor.
 * parse resets the cursor, then for each command letter, or each implicit repeat of the last one,
 * reads the numbers that command needs through readNumber, which skips separators and moves pos
 * past one number. The current point and the start of the subpath carry from command to command,
 * so relative coordinates and Z work. data and pos are instance fields, so one instance handles
 * one parse at a time.
 */
package unnamed;

import android.graphics.Path;

import java.text.ParseException;

/**
 * Reads SVG path data into a Path: the commands M, L, H, V, C, Q and Z, upper case absolute and
 * lower case relative, with implicit repeats (extra pairs after M are line-tos).
 */
public class PathParser {

    private String data;
    /**
     * Index of the next unread character; readNumber and skipSeparators both advance it.
     */
    private int pos;

    public Path parse(String pathData) throws ParseException {
        data = pathData;
        pos = 0;
        Path path = new Path();
        // x and y are the current point after the last command; startX and startY are the point of
        // the last move, which Z returns to.
        float x = 0, y = 0, startX = 0, startY = 0;
        char command = 0;
        skipSeparators();
        while (pos < data.length()) {
            char c = data.charAt(pos);
            if (Character.isLetter(c)) {
                command = c;
                pos++;
            } else if (command == 0 || command == 'Z' || command == 'z') {
                throw new ParseException("Number without a command in \"" + data + "\"", pos);
            } else if (command == 'M') {
                // Pairs after a move are line-tos.
                command = 'L';
            } else if (command == 'm') {
                command = 'l';
            }
            boolean relative = Character.isLowerCase(command);
            // Lower case commands add the current point, e.g. after "M10 20", "l5 5" draws to
            // 15,25.
            float dx = relative ? x : 0, dy = relative ? y : 0;
            switch (Character.toUpperCase(command)) {
                case 'M':
                    x = readNumber() + dx;
                    y = readNumber() + dy;
                    path.moveTo(x, y);
                    startX = x;
                    startY = y;
                    break;
                case 'L':
                    x = readNumber() + dx;
                    y = readNumber() + dy;
                    path.lineTo(x, y);
                    break;
                case 'H':
                    x = readNumber() + dx;
                    path.lineTo(x, y);
                    break;
                case 'V':
                    y = readNumber() + dy;
                    path.lineTo(x, y);
                    break;
                case 'C': {
                    // Both control points of a relative curve are offset from where the curve
                    // starts, since dx and dy were taken before x and y change.
                    float x1 = readNumber() + dx, y1 = readNumber() + dy;
                    float x2 = readNumber() + dx, y2 = readNumber() + dy;
                    x = readNumber() + dx;
                    y = readNumber() + dy;
                    path.cubicTo(x1, y1, x2, y2, x, y);
                    break;
                }
                case 'Q': {
                    float x1 = readNumber() + dx, y1 = readNumber() + dy;
                    x = readNumber() + dx;
                    y = readNumber() + dy;
                    path.quadTo(x1, y1, x, y);
                    break;
                }
                case 'Z':
                    path.close();
                    // Z reads no numbers and moves the current point back to the subpath start, so
                    // a following relative command measures from there.
                    x = startX;
                    y = startY;
                    break;
                default:
                    // Here pos - 1 is the letter just consumed, e.g. the 'A' of an arc, which this
                    // parser does not handle.
                    throw new ParseException("Unknown command '" + command + "' in \"" + data + "\"", pos - 1);
            }
            skipSeparators();
        }
        return path;
    }

    private void skipSeparators() {
        while (pos < data.length() && (Character.isWhitespace(data.charAt(pos)) || data.charAt(pos) == ',')) {
            pos++;
        }
    }

    /**
     * Reads one number such as 12, -3.5, .5 or 1e-2, with the separators before it.
     */
    private float readNumber() throws ParseException {
        skipSeparators();
        int start = pos;
        if (pos < data.length() && (data.charAt(pos) == '-' || data.charAt(pos) == '+')) {
            pos++;
        }
        boolean dot = false;
        while (pos < data.length()) {
            char c = data.charAt(pos);
            if (Character.isDigit(c)) {
                pos++;
            } else if (c == '.' && !dot) {
                dot = true;
                pos++;
            } else if ((c == 'e' || c == 'E') && pos > start) {
                pos++;
                if (pos < data.length() && (data.charAt(pos) == '-' || data.charAt(pos) == '+')) {
                    pos++;
                }
            } else {
                break;
            }
        }
        try {
            // When a command has too few numbers, the next letter or the end of the string leaves
            // an empty substring, which parseFloat rejects and which becomes a ParseException.
            return Float.parseFloat(data.substring(start, pos));
        } catch (NumberFormatException e) {
            throw new ParseException("Expected a number at " + start + " in \"" + data + "\"", start);
        }
    }
}
