/*
 * A move string and its count, linked through up and right references.
 */
package chess.icc;

class BookMove {
    String move = ""; 
    int count = 0;
    BookMove up = null;
    BookMove right = null;
}
