/*
 * Holds the engine output stream, engine file and folder, and UCI and on flags.
 */
package chess.icc;

import java.io.File;
import java.io.OutputStream;

 class Channels {
     OutputStream engineOut;
     File engineFile = null;
     File engineDirectory = null;
     boolean uci = true;
     boolean engineOn = true;
}
