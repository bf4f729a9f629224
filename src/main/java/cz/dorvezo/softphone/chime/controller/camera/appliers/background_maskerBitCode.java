package cz.dorvezo.softphone.chime.controller.camera.appliers;

/**
 * Bitcode of the background_masker RenderScript kernel, which the RenderScript compiler writes at build time.
 * That compiler is not part of this build, so there is no bitcode: {@link ScriptC_background_masker} can't be
 * loaded and the mask appliers do the same masking on the CPU.
 */
public class background_maskerBitCode {
    private static final byte[] NO_BITCODE = new byte[0];

    public static byte[] getBitCode32() {
        return NO_BITCODE;
    }

    public static byte[] getBitCode64() {
        return NO_BITCODE;
    }
}
