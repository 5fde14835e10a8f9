package app.plugin.signature;

import java.nio.ByteBuffer;

/**
 * One block of the APK Signing Block, located: its content, the offsets of the signing block, the
 * central directory and the End of Central Directory record, and that record itself.
 */
public class SigningBlockInfo {
    /** Contents of the block with the requested ID. */
    public final ByteBuffer signatureBlock;
    /** Offset of the APK Signing Block in the file. */
    public final long apkSigningBlockOffset;
    /** Offset of the ZIP central directory, right after the signing block. */
    public final long centralDirOffset;
    /** Offset of the ZIP End of Central Directory record. */
    public final long eocdOffset;
    /** The ZIP End of Central Directory record, little-endian. */
    public final ByteBuffer eocd;

    public SigningBlockInfo(ByteBuffer signatureBlock, long apkSigningBlockOffset, long centralDirOffset, long eocdOffset, ByteBuffer eocd) {
        this.signatureBlock = signatureBlock;
        this.apkSigningBlockOffset = apkSigningBlockOffset;
        this.centralDirOffset = centralDirOffset;
        this.eocdOffset = eocdOffset;
        this.eocd = eocd;
    }
}
