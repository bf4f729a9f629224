/*
 * Java binding for a RenderScript kernel that combines a source image, a background image and a
 * float mask into an output image. The constructor loads the script from its named resource with
 * 32- and 64-bit bitcode and caches the element types used for checks. Two float globals are
 * written to the script by setters and mirrored in fields, so the getters return the last value
 * set without querying the script. The launch method checks element types and dimensions against
 * the source allocation, then runs the kernel with three inputs and one output.
 */
package cz.dorvezo.softphone.chime.controller.camera.appliers;

import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.FieldPacker;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.Script;
import android.renderscript.ScriptC;
import android.renderscript.Type;

public class ScriptC_background_masker extends ScriptC {
    private static final String __rs_resource_name = "background_masker";
    // Constructor
    public  ScriptC_background_masker(RenderScript rs) {
        super(rs,
              __rs_resource_name,
              background_maskerBitCode.getBitCode32(),
              background_maskerBitCode.getBitCode64());
        // Built once here so that every launch compares its allocations against the same element
        // objects.
        __F32 = Element.F32(rs);
        __U8_4 = Element.U8_4(rs);
    }

    private Element __F32;
    private Element __U8_4;
    private FieldPacker __rs_fp_F32;
    private final static int mExportVarIdx_lowConfidenceBound = 0;
    private float mExportVar_lowConfidenceBound;
    /**
     * Synchronized so that the script write and the cached copy stay paired across concurrent
     * setter calls.
     */
    public synchronized void set_lowConfidenceBound(float v) {
        setVar(mExportVarIdx_lowConfidenceBound, v);
        mExportVar_lowConfidenceBound = v;
    }

    /**
     * Reads only the Java-side copy, which is 0 until a value has been set through this object.
     */
    public float get_lowConfidenceBound() {
        return mExportVar_lowConfidenceBound;
    }

    public FieldID getFieldID_lowConfidenceBound() {
        return createFieldID(mExportVarIdx_lowConfidenceBound, null);
    }

    private final static int mExportVarIdx_highConfidenceBound = 1;
    private float mExportVar_highConfidenceBound;
    public synchronized void set_highConfidenceBound(float v) {
        setVar(mExportVarIdx_highConfidenceBound, v);
        mExportVar_highConfidenceBound = v;
    }

    public float get_highConfidenceBound() {
        return mExportVar_highConfidenceBound;
    }

    public FieldID getFieldID_highConfidenceBound() {
        return createFieldID(mExportVarIdx_highConfidenceBound, null);
    }

    /**
     * Export slot 1 selects this kernel in the script; both createKernelID and forEach pass it.
     */
    private final static int mExportForEachIdx_maskBackground = 1;
    public Script.KernelID getKernelID_maskBackground() {
        return createKernelID(mExportForEachIdx_maskBackground, 35, null, null);
    }

    public void forEach_maskBackground(Allocation ain_source, Allocation ain_background, Allocation ain_mask, Allocation aout) {
        // Null launch options make the kernel run over the whole output allocation.
        forEach_maskBackground(ain_source, ain_background, ain_mask, aout, null);
    }

    public void forEach_maskBackground(Allocation ain_source, Allocation ain_background, Allocation ain_mask, Allocation aout, Script.LaunchOptions sc) {
        // check ain_source
        if (!ain_source.getType().getElement().isCompatible(__U8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        // check ain_background
        if (!ain_background.getType().getElement().isCompatible(__U8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        // check ain_mask
        if (!ain_mask.getType().getElement().isCompatible(__F32)) {
            throw new RSRuntimeException("Type mismatch with F32!");
        }
        // check aout
        if (!aout.getType().getElement().isCompatible(__U8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        // Each pairwise check compares count, X, Y, Z, faces and mipmaps against the source; for
        // example, a 640x480 source with a 640x360 mask passes the first check and fails the
        // second.
        Type t_ain_source = ain_source.getType();
        Type t_ain_background = ain_background.getType();
        if ((t_ain_source.getCount() != t_ain_background.getCount()) ||
            (t_ain_source.getX() != t_ain_background.getX()) ||
            (t_ain_source.getY() != t_ain_background.getY()) ||
            (t_ain_source.getZ() != t_ain_background.getZ()) ||
            (t_ain_source.hasFaces() != t_ain_background.hasFaces()) ||
            (t_ain_source.hasMipmaps() != t_ain_background.hasMipmaps()))
            throw new RSRuntimeException("Dimension mismatch between parameters ain_source and ain_background!");
        Type t_ain_source2 = ain_source.getType();
        Type t_ain_mask = ain_mask.getType();
        if ((t_ain_source2.getCount() != t_ain_mask.getCount()) ||
            (t_ain_source2.getX() != t_ain_mask.getX()) ||
            (t_ain_source2.getY() != t_ain_mask.getY()) ||
            (t_ain_source2.getZ() != t_ain_mask.getZ()) ||
            (t_ain_source2.hasFaces() != t_ain_mask.hasFaces()) ||
            (t_ain_source2.hasMipmaps() != t_ain_mask.hasMipmaps()))
            throw new RSRuntimeException("Dimension mismatch between parameters ain_source and ain_mask!");
        Type t_ain_source3 = ain_source.getType();
        Type t_aout = aout.getType();
        if ((t_ain_source3.getCount() != t_aout.getCount()) ||
            (t_ain_source3.getX() != t_aout.getX()) ||
            (t_ain_source3.getY() != t_aout.getY()) ||
            (t_ain_source3.getZ() != t_aout.getZ()) ||
            (t_ain_source3.hasFaces() != t_aout.hasFaces()) ||
            (t_ain_source3.hasMipmaps() != t_aout.hasMipmaps()))
            throw new RSRuntimeException("Dimension mismatch between parameters ain_source and aout!");
        // Inputs go in the order source, background, mask, which must match the kernel's parameter
        // order; no user data is passed.
        forEach(mExportForEachIdx_maskBackground, new Allocation[] { ain_source, ain_background, ain_mask }, aout, null, sc);
    }
}
