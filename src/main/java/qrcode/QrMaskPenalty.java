/*
 * Scores a QR module matrix for mask selection. Each method returns the penalty for one kind of
 * pattern, where a higher score means a worse mask, and isMaskApplied tells whether a given mask
 * pattern flips the module at x, y. Cells equal to 1 count as dark, and the array is indexed as
 * array[y][x]. calculateTotalPenalty sums only the horizontal and vertical run penalties; the
 * block, finder and balance scores are separate entry points.
 */
package qrcode;

import com.google.zxing.qrcode.encoder.ByteMatrix;

final class QrMaskPenalty {
   static int calculateTotalPenalty(ByteMatrix matrix) {
      return calculateRunPenalty(matrix, true) + calculateRunPenalty(matrix, false);
   }

   private static int calculateRunPenalty(ByteMatrix matrix, boolean horizontal) {
      int outerLimit;
      if (horizontal) {
         outerLimit = matrix.getHeight();
      } else {
         outerLimit = matrix.getWidth();
      }

      int innerLimit;
      if (horizontal) {
         innerLimit = matrix.getWidth();
      } else {
         innerLimit = matrix.getHeight();
      }

      byte[][] array = matrix.getArray();
      int penalty = 0;

      for(int i = 0; i < outerLimit; ++i) {
         byte previousBit = -1;
         int runLength = 0;

         for(int j = 0; j < innerLimit; ++j) {
            byte bit;
            if (horizontal) {
               bit = array[i][j];
            } else {
               bit = array[j][i];
            }

            if (bit == previousBit) {
               ++runLength;
            } else {
               // A run of five or more equal cells costs 3 plus 1 for each cell beyond five, so a
               // run of 7 adds 3 + 2 = 5.
               if (runLength >= 5) {
                  penalty += runLength - 5 + 3;
               }

               previousBit = bit;
               runLength = 1;
            }
         }

         // The run still open at the end of a line is scored here, because no differing cell
         // closed it.
         if (runLength >= 5) {
            penalty += 3 + (runLength - 5);
         }
      }

      return penalty;
   }

   static int calculateBlockPenalty(ByteMatrix matrix) {
      byte[][] array = matrix.getArray();
      int width = matrix.getWidth();
      int height = matrix.getHeight();
      int count = 0;

      for(int y = 0; y < height - 1; ++y) {
         byte[] row = array[y];

         int next;
         // Overlapping 2x2 blocks are each counted, so a 3x2 area of one colour holds two blocks
         // and scores 6.
         for(int x = 0; x < width - 1; x = next) {
            byte value = row[x];
            next = x + 1;
            if (value == row[next] && value == array[y + 1][x] && value == array[y + 1][next]) {
               ++count;
            }
         }
      }

      return count * 3;
   }

   static int calculateFinderPenalty(ByteMatrix matrix) {
      byte[][] array = matrix.getArray();
      int width = matrix.getWidth();
      int height = matrix.getHeight();
      int count = 0;

      for(int y = 0; y < height; ++y) {
         for(int x = 0; x < width; ++x) {
            byte[] row = array[y];
            // Matches the sequence 1011101 along a row, counted only if the four cells before it
            // or the four cells after it hold no dark module; the same test runs down each column
            // below.
            if (x + 6 < width && row[x] == 1 && row[x + 1] == 0 && row[x + 2] == 1 && row[x + 3] == 1 && row[x + 4] == 1 && row[x + 5] == 0 && row[x + 6] == 1 && (isRowClear(row, x - 4, x) || isRowClear(row, x + 7, x + 11))) {
               ++count;
            }

            if (y + 6 < height && array[y][x] == 1 && array[y + 1][x] == 0 && array[y + 2][x] == 1 && array[y + 3][x] == 1 && array[y + 4][x] == 1 && array[y + 5][x] == 0 && array[y + 6][x] == 1 && (isColumnClear(array, x, y - 4, y) || isColumnClear(array, x, y + 7, y + 11))) {
               ++count;
            }
         }
      }

      return count * 40;
   }

   static int calculateBalancePenalty(ByteMatrix matrix) {
      byte[][] array = matrix.getArray();
      int width = matrix.getWidth();
      int height = matrix.getHeight();
      int darkCells = 0;

      for(int y = 0; y < height; ++y) {
         byte[] row = array[y];

         for(int x = 0; x < width; ++x) {
            if (row[x] == 1) {
               ++darkCells;
            }
         }
      }

      int totalCells = matrix.getHeight() * matrix.getWidth();
      // Integer division makes the score move in steps of 10. For 441 cells with 260 dark: |520 -
      // 441| = 79, then 790 / 441 = 1, so the penalty is 10.
      return Math.abs((darkCells << 1) - totalCells) * 10 / totalCells * 10;
   }

   static boolean isMaskApplied(int maskPattern, int x, int y) {
      int intermediate;
      switch(maskPattern) {
      case 0:
         intermediate = (y + x) & 1;
         break;
      case 1:
         intermediate = y & 1;
         break;
      case 2:
         intermediate = x % 3;
         break;
      case 3:
         intermediate = (y + x) % 3;
         break;
      case 4:
         intermediate = (y / 2 + x / 3) & 1;
         break;
      case 5: {
         int product = y * x;
         // Both terms are non-negative, so mask 5 applies only where x*y is even and a multiple of
         // 3, that is, a multiple of 6.
         intermediate = (product & 1) + product % 3;
         break;
      }
      case 6: {
         int product = y * x;
         intermediate = ((product & 1) + product % 3) & 1;
         break;
      }
      case 7:
         intermediate = (y * x % 3 + (y + x & 1)) & 1;
         break;
      default:
         throw new IllegalArgumentException("Invalid mask pattern: " + maskPattern);
      }

      return intermediate == 0;
   }

   /**
    * The range is clipped to the row, so cells beyond the edge count as clear; a pattern touching
    * the edge passes on that side, because the clipped range is empty.
    */
   private static boolean isRowClear(byte[] row, int from, int to) {
      from = Math.max(from, 0);

      for(to = Math.min(to, row.length); from < to; ++from) {
         if (row[from] == 1) {
            return false;
         }
      }

      return true;
   }

   /**
    * This uses the same clipping as isRowClear, applied down one column.
    */
   private static boolean isColumnClear(byte[][] array, int column, int from, int to) {
      from = Math.max(from, 0);

      for(to = Math.min(to, array.length); from < to; ++from) {
         if (array[from][column] == 1) {
            return false;
         }
      }

      return true;
   }
}
