package app.plugin.signature;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.DigestException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

/**
 * Builds the apk-verity Merkle tree of an APK: SHA-256 over 4096-byte chunks, each hash salted
 * with 8 zero bytes. The leaf level covers the file without its APK Signing Block, with the
 * central directory offset in the End of Central Directory record pointing at where the signing
 * block starts, padded with zeros to a whole chunk. Each higher level hashes the level below it,
 * and the root hash is the hash of the top level's single chunk.
 */
public class VerityUtils {
    public static final int CHUNK_SIZE_BYTES = 4096;
    public static final int DIGEST_SIZE_BYTES = 32;
    /** Files are read in regions of 1 MiB. */
    public static final int READ_REGION_SIZE_BYTES = 1024 * 1024;
    /** Offset and size of the central directory offset field in the EOCD record. */
    public static final int EOCD_CD_OFFSET_FIELD_OFFSET = 16;
    public static final int EOCD_CD_OFFSET_FIELD_SIZE = 4;
    public static final byte[] DEFAULT_SALT = new byte[8];

    /** The tree (levels from the top down), its size, and the root hash. */
    public static class Result {
        public final ByteBuffer verityData;
        public final int merkleTreeSize;
        public final byte[] rootHash;

        public Result(ByteBuffer verityData, int merkleTreeSize, byte[] rootHash) {
            this.verityData = verityData;
            this.merkleTreeSize = merkleTreeSize;
            this.rootHash = rootHash;
        }
    }

    /**
     * The signing block must start on a chunk boundary and span whole chunks, otherwise this
     * throws IllegalArgumentException. The tree is written into a buffer from bufferFactory.
     */
    public static Result generateVerityTree(RandomAccessFile apk, SigningBlockInfo signingBlockInfo, ChunkDigestSink bufferFactory) throws IOException, DigestException, NoSuchAlgorithmException {
        long signingBlockSize = signingBlockInfo.centralDirOffset - signingBlockInfo.apkSigningBlockOffset;
        long dataSize = apk.length() - signingBlockSize;
        int[] levelOffset = calculateLevelOffsets(dataSize);
        int merkleTreeSize = levelOffset[levelOffset.length - 1];
        ByteBuffer output = bufferFactory.create(merkleTreeSize + CHUNK_SIZE_BYTES);
        output.order(ByteOrder.LITTLE_ENDIAN);
        ByteBuffer tree = slice(output, 0, merkleTreeSize);
        byte[] rootHash = generateTree(apk, signingBlockInfo, DEFAULT_SALT, levelOffset, tree);
        return new Result(output, merkleTreeSize, rootHash);
    }

    /**
     * Offsets of the levels in the tree buffer, top level first; the last entry is the size of
     * the whole tree. Each level is rounded up to whole chunks.
     */
    public static int[] calculateLevelOffsets(long dataSize) {
        ArrayList<Long> levelSize = new ArrayList<>();
        while (true) {
            long levelDigestSize = divideRoundUp(dataSize, CHUNK_SIZE_BYTES) * DIGEST_SIZE_BYTES;
            long chunksSize = CHUNK_SIZE_BYTES * divideRoundUp(levelDigestSize, CHUNK_SIZE_BYTES);
            levelSize.add(chunksSize);
            if (levelDigestSize <= CHUNK_SIZE_BYTES) {
                break;
            }
            dataSize = levelDigestSize;
        }
        int[] levelOffset = new int[levelSize.size() + 1];
        levelOffset[0] = 0;
        for (int i = 0; i < levelSize.size(); i++) {
            levelOffset[i + 1] = levelOffset[i] + Math.toIntExact(levelSize.get(levelSize.size() - i - 1));
        }
        return levelOffset;
    }

    public static byte[] generateTree(RandomAccessFile apk, SigningBlockInfo signingBlockInfo, byte[] salt, int[] levelOffset, ByteBuffer output) throws IOException, DigestException, NoSuchAlgorithmException {
        checkSigningBlockAligned(signingBlockInfo);
        // 1. The leaf level from the file contents.
        digestFileAtLeafLevel(apk, signingBlockInfo, salt, slice(output, levelOffset[levelOffset.length - 2], levelOffset[levelOffset.length - 1]));
        // 2. Each level above from the one below it, bottom up.
        for (int level = levelOffset.length - 3; level >= 0; level--) {
            ByteBuffer inputBuffer = slice(output, levelOffset[level + 1], levelOffset[level + 2]);
            ByteBuffer outputBuffer = slice(output, levelOffset[level], levelOffset[level + 1]);
            ApkSection source = new VerityHeaderSection(inputBuffer);
            ChunkDigester digester = new ChunkDigester(salt, outputBuffer);
            consumeByChunk(digester, source, CHUNK_SIZE_BYTES);
            digester.checkEmpty();
            digester.fillUpLastOutputChunk();
        }
        // 3. The root hash from the first chunk of the top level.
        byte[] rootHash = new byte[DIGEST_SIZE_BYTES];
        ChunkDigester digester = new ChunkDigester(salt, ByteBuffer.wrap(rootHash));
        digester.consume(slice(output, 0, CHUNK_SIZE_BYTES));
        digester.checkEmpty();
        return rootHash;
    }

    public static void digestFileAtLeafLevel(RandomAccessFile apk, SigningBlockInfo signingBlockInfo, byte[] salt, ByteBuffer output) throws IOException, DigestException, NoSuchAlgorithmException {
        ChunkDigester digester = new ChunkDigester(salt, output);
        // 1. From the start of the file up to the APK Signing Block.
        consumeByChunk(digester, new FileDescriptorSection(apk.getFD(), 0, signingBlockInfo.apkSigningBlockOffset), READ_REGION_SIZE_BYTES);
        // 2. The central directory and the EOCD record up to its central directory offset field.
        long eocdCdOffsetFieldPosition = signingBlockInfo.eocdOffset + EOCD_CD_OFFSET_FIELD_OFFSET;
        consumeByChunk(digester, new FileDescriptorSection(apk.getFD(), signingBlockInfo.centralDirOffset, eocdCdOffsetFieldPosition - signingBlockInfo.centralDirOffset), READ_REGION_SIZE_BYTES);
        // 3. The offset of the signing block in place of the central directory offset.
        ByteBuffer alternativeCentralDirOffset = ByteBuffer.allocate(EOCD_CD_OFFSET_FIELD_SIZE).order(ByteOrder.LITTLE_ENDIAN);
        alternativeCentralDirOffset.putInt(Math.toIntExact(signingBlockInfo.apkSigningBlockOffset));
        alternativeCentralDirOffset.flip();
        digester.consume(alternativeCentralDirOffset);
        // 4. The rest of the file after that field.
        long offsetAfterField = eocdCdOffsetFieldPosition + EOCD_CD_OFFSET_FIELD_SIZE;
        consumeByChunk(digester, new FileDescriptorSection(apk.getFD(), offsetAfterField, apk.length() - offsetAfterField), READ_REGION_SIZE_BYTES);
        // 5. Zeros up to the next whole chunk.
        int lastIncompleteChunkSize = (int) (apk.length() % CHUNK_SIZE_BYTES);
        if (lastIncompleteChunkSize != 0) {
            digester.consume(ByteBuffer.allocate(CHUNK_SIZE_BYTES - lastIncompleteChunkSize));
        }
        digester.checkEmpty();
        // 6. Zeros to the end of the last output chunk.
        digester.fillUpLastOutputChunk();
    }

    public static void consumeByChunk(ApkSection.Digester digester, ApkSection source, int chunkSize) throws IOException, DigestException {
        long inputRemaining = source.size();
        long inputOffset = 0;
        while (inputRemaining > 0) {
            int size = (int) Math.min(inputRemaining, chunkSize);
            source.feedIntoDigester(digester, inputOffset, size);
            inputOffset += size;
            inputRemaining -= size;
        }
    }

    public static void checkSigningBlockAligned(SigningBlockInfo signingBlockInfo) {
        if (signingBlockInfo.apkSigningBlockOffset % CHUNK_SIZE_BYTES != 0) {
            throw new IllegalArgumentException("APK Signing Block does not start at the page boundary: " + signingBlockInfo.apkSigningBlockOffset);
        }
        if ((signingBlockInfo.centralDirOffset - signingBlockInfo.apkSigningBlockOffset) % CHUNK_SIZE_BYTES != 0) {
            throw new IllegalArgumentException("Size of APK Signing Block is not a multiple of 4096: " + (signingBlockInfo.centralDirOffset - signingBlockInfo.apkSigningBlockOffset));
        }
    }

    /** Bytes [begin, end) of buffer, sharing its content. */
    public static ByteBuffer slice(ByteBuffer buffer, int begin, int end) {
        ByteBuffer b = buffer.duplicate();
        b.position(0);
        b.limit(end);
        b.position(begin);
        return b.slice();
    }

    public static long divideRoundUp(long dividend, long divisor) {
        return (dividend + divisor - 1) / divisor;
    }

    /**
     * Hashes its input in 4096-byte chunks, each hash salted, and appends every chunk's hash to
     * the output buffer.
     */
    public static class ChunkDigester implements ApkSection.Digester {
        private final byte[] digestBuffer = new byte[DIGEST_SIZE_BYTES];
        private final byte[] salt;
        private final MessageDigest md;
        private final ByteBuffer output;
        private int bytesDigestedSinceReset;

        public ChunkDigester(byte[] salt, ByteBuffer output) throws NoSuchAlgorithmException {
            this.salt = salt;
            this.output = output.slice();
            this.md = MessageDigest.getInstance("SHA-256");
            if (salt != null) {
                md.update(salt);
            }
            this.bytesDigestedSinceReset = 0;
        }

        @Override
        public void consume(ByteBuffer buffer) throws DigestException {
            int remaining = buffer.remaining();
            while (remaining > 0) {
                int allowance = Math.min(remaining, CHUNK_SIZE_BYTES - bytesDigestedSinceReset);
                buffer.limit(buffer.position() + allowance);
                md.update(buffer);
                remaining -= allowance;
                bytesDigestedSinceReset += allowance;
                if (bytesDigestedSinceReset == CHUNK_SIZE_BYTES) {
                    md.digest(digestBuffer, 0, digestBuffer.length);
                    output.put(digestBuffer);
                    // digest() resets the MessageDigest, so only the salt goes in again.
                    if (salt != null) {
                        md.update(salt);
                    }
                    bytesDigestedSinceReset = 0;
                }
            }
        }

        public void checkEmpty() {
            if (bytesDigestedSinceReset != 0) {
                throw new IllegalStateException("Buffer is not empty: " + bytesDigestedSinceReset);
            }
        }

        public void fillUpLastOutputChunk() {
            int lastBlockSize = output.position() % CHUNK_SIZE_BYTES;
            if (lastBlockSize == 0) {
                return;
            }
            output.put(ByteBuffer.allocate(CHUNK_SIZE_BYTES - lastBlockSize));
        }
    }
}
