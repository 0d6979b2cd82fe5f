package telnolin.BDLiveLauncher;

import org.bluray.system.RegisterAccess;

/** Reads and writes Gprs. A 32-bit value is written together with its complement in the
 *  following Gpr; a 64-bit value is split over two such Gpr pairs.
 */
public class GprRegisters {

    /** If true, no registers are actually modified.  */
    private static boolean writesDisabled = false;

   /** Writes a 32-bit value into a pair of Gprs.  The second Gpr of the two is
     *  set to the bitwise complement of the given value.
     *
     *  @param gprIndex   This the first (and lower) of two Gprs.  The second one has 1 added to
     *                     this number.
     *  @param value  This is the value to be written to gprIndex.
     */
	public static void writeGprPair(int gprIndex, int value)
    {
	 	 // The value goes in gprIndex and its complement in gprIndex + 1, so two consecutive
	 	 // registers are written.
	 	 writeRegister(gprIndex, value);
	     // XOR with all bits set flips every bit, so value 5 stores 0xFFFFFFFA, and value +
	     // complement == -1 for any pair written here.
	     writeRegister(gprIndex + 1, gprMask ^ value);
	}

    /** Writes a long 64-bit value.  The most significant 32 bits go into
     *  Gpr 16 and the least significant into Gpr 18 (as if writeGprPair was called with
     *  16 and 18).
     *
     *  @param value  This is the 64 bit value to be written.
     */
	 public static void writeGprLong(long value) {
		// This writes Gprs 16 to 19: 0x0000000100000002 stores 1, 0xFFFFFFFE, 2, 0xFFFFFFFD.
		int msw = (int) ((value >> 32) & 0xffffffff);
		int lsw = (int) (value & 0xffffffff);
	    writeGprPair(16, msw);
	    writeGprPair(18, lsw);
	}

    /** Writes a long 64-bit value.  The most significant 32 bits go into
     *  the pair at inReg, and the bottom 32 bits go into the pair at inRegPlus1.
     */
	public static void writeGprLongTo(long value, int inReg, int inRegPlus1) {
		// Each pair covers two registers, so inRegPlus1 must be at least inReg + 2 or the low word
		// overwrites the high word's complement.
		int msw = (int) ((value >> 32) & 0xffffffff);
		int lsw = (int) (value & 0xffffffff);
	    writeGprPair(inReg, msw);
	    writeGprPair(inRegPlus1, lsw);
	}

    /** Reads a long 64-bit value, from Gprs 16 and 18.
     * 
     *  @return    The value that is in Gprs 16 and 18, where bits 32 - 63 are the most significant.
     */
	public static long readGprLong() {
	    // The mask stops sign extension: without it, a low word of -1 would set all 32 high bits.
	    // The complement registers are not checked.
	    return (long) (readGpr(16)) << 32 | 
			(readGpr(18) & 0xffffffffL);
	}

    /** Reads a long 64-bit value, from the two given Gprs.
     * 
     *  @param gprIndex  The index of the Gpr where the most significant
     *                    bits are located.
     *  @param gprIndexPlus1  The index of the Gpr holding the least significant bits.
     *  @return    The value that is in these two Gprs, where bits 32 - 63 are the most 
     *              significant.
     */
	public static long readGprLongFrom(int gprIndex, int gprIndexPlus1) {
	    return (long) (readGpr(gprIndex)) << 32 | 
			(readGpr(gprIndexPlus1) & 0xffffffffL);
	}

    /** Reads a single Gpr */
	public static int readGpr(int gprNumber) {
	    return readRegister(gprNumber);
	}

    /** Helper method to read a register */
    private static int readRegister(int index) {
   	    return RegisterAccess.getInstance().getGPR(index);
    }

    /** Helper method to write a register */
    private static void writeRegister(int index, int value) {
   	    // Only writes are suppressed; reads still go to the registers.
   	    if (writesDisabled)
   	        return;
   	    RegisterAccess.getInstance().setGPR(index, value);
    }

    /** Mask used to store the complement in the second Gpr of a pair */
	private static int gprMask =  0xFFFFFFFF;

}
