package app.plugin.parser.xml;

import java.io.IOException;

import app.net.probe.PluginInstallUtils;

/**
 * A pull parser over a compiled (binary) XML file such as an APK's AndroidManifest.xml. The caller
 * sets reader, then calls next() until eventType is the one it wants. Event types are those of
 * XmlPullParser: START_DOCUMENT 0, END_DOCUMENT 1, START_TAG 2, END_TAG 3, TEXT 4. At a START_TAG
 * attributes holds five ints per attribute: namespace, name, raw string value, value type and
 * value data, the names and strings being indexes into stringPool.
 */
public class AxmlParser {
    public static final int START_DOCUMENT = 0;
    public static final int END_DOCUMENT = 1;
    public static final int START_TAG = 2;
    public static final int END_TAG = 3;
    public static final int TEXT = 4;

    public static final int CHUNK_AXML_FILE = 0x00080003;
    public static final int CHUNK_RESOURCEIDS = 0x00080180;
    public static final int CHUNK_XML_FIRST = 0x00100100;
    public static final int CHUNK_XML_START_NAMESPACE = 0x00100100;
    public static final int CHUNK_XML_END_NAMESPACE = 0x00100101;
    public static final int CHUNK_XML_START_TAG = 0x00100102;
    public static final int CHUNK_XML_END_TAG = 0x00100103;
    public static final int CHUNK_XML_TEXT = 0x00100104;
    public static final int CHUNK_XML_LAST = 0x00100104;

    public static final int ATTRIBUTE_IX_NAMESPACE_URI = 0;
    public static final int ATTRIBUTE_IX_NAME = 1;
    public static final int ATTRIBUTE_IX_VALUE_STRING = 2;
    public static final int ATTRIBUTE_IX_VALUE_TYPE = 3;
    public static final int ATTRIBUTE_IX_VALUE_DATA = 4;
    public static final int ATTRIBUTE_LENGTH = 5;

    public ChunkReader reader;
    public boolean operational = false;
    public StringPool stringPool;
    public int[] resourceIds;
    /** Open namespace declarations per element depth. */
    public int depth;
    public int[] namespaceCounts = new int[16];
    public boolean decreaseDepth;

    public int eventType;
    public int lineNumber;
    public int name;
    public int namespaceUri;
    public int[] attributes;
    public int idAttribute;
    public int classAttribute;
    public int styleAttribute;

    public AxmlParser() {
        resetEventInfo();
    }

    public void close() {
        if (!operational) {
            return;
        }
        operational = false;
        reader.close();
        reader = null;
        stringPool = null;
        resourceIds = null;
        depth = 0;
        namespaceCounts = new int[16];
        resetEventInfo();
    }

    /**
     * Advances to the next event and stores it in eventType. The string pool is read on the first
     * call. START_DOCUMENT and END_DOCUMENT are reported around the root element; namespace and
     * resource-id chunks are consumed without an event.
     */
    public void next() throws IOException {
        if (stringPool == null) {
            PluginInstallUtils.checkChunkType(reader, CHUNK_AXML_FILE);
            // chunk size
            reader.skipInt();
            stringPool = StringPool.read(reader);
            increaseDepth();
            operational = true;
        }
        if (eventType == END_DOCUMENT) {
            return;
        }
        int event = eventType;
        resetEventInfo();
        while (true) {
            if (decreaseDepth) {
                decreaseDepth = false;
                decreaseDepth();
            }
            // The document ends when the root element closes.
            if (event == END_TAG && depth == 1 && namespaceCounts[depth] == 0) {
                eventType = END_DOCUMENT;
                break;
            }
            int chunkType;
            if (event == START_DOCUMENT) {
                // the chunk type of the first tag was read already
                chunkType = CHUNK_XML_START_TAG;
            } else {
                chunkType = reader.readInt();
            }
            if (chunkType == CHUNK_RESOURCEIDS) {
                int chunkSize = reader.readInt();
                if (chunkSize < 8 || (chunkSize % 4) != 0) {
                    throw new IOException("Invalid resource ids size (" + chunkSize + ").");
                }
                resourceIds = reader.readIntArray(chunkSize / 4 - 2);
                continue;
            }
            if (chunkType < CHUNK_XML_FIRST || chunkType > CHUNK_XML_LAST) {
                throw new IOException("Invalid chunk type (" + chunkType + ").");
            }
            // START_DOCUMENT comes before the first tag.
            if (chunkType == CHUNK_XML_START_TAG && event == -1) {
                eventType = START_DOCUMENT;
                break;
            }
            // common header: chunk size, line number, comment (0xFFFFFFFF)
            reader.skipInt();
            int line = reader.readInt();
            reader.skipInt();
            if (chunkType == CHUNK_XML_START_NAMESPACE || chunkType == CHUNK_XML_END_NAMESPACE) {
                // prefix and uri
                reader.skipInt();
                reader.skipInt();
                if (chunkType == CHUNK_XML_START_NAMESPACE) {
                    namespaceCounts[depth]++;
                } else if (namespaceCounts[depth] > 0) {
                    namespaceCounts[depth]--;
                }
                continue;
            }
            lineNumber = line;
            if (chunkType == CHUNK_XML_START_TAG) {
                namespaceUri = reader.readInt();
                name = reader.readInt();
                // flags
                reader.skipInt();
                int attributeCount = reader.readInt();
                idAttribute = (attributeCount >>> 16) - 1;
                attributeCount &= 0xFFFF;
                classAttribute = reader.readInt();
                styleAttribute = (classAttribute >>> 16) - 1;
                classAttribute = (classAttribute & 0xFFFF) - 1;
                attributes = reader.readIntArray(attributeCount * ATTRIBUTE_LENGTH);
                // The value type sits in the top byte of its int.
                for (int i = ATTRIBUTE_IX_VALUE_TYPE; i < attributes.length; i += ATTRIBUTE_LENGTH) {
                    attributes[i] = attributes[i] >>> 24;
                }
                increaseDepth();
                eventType = START_TAG;
                break;
            }
            if (chunkType == CHUNK_XML_END_TAG) {
                namespaceUri = reader.readInt();
                name = reader.readInt();
                eventType = END_TAG;
                decreaseDepth = true;
                break;
            }
            if (chunkType == CHUNK_XML_TEXT) {
                name = reader.readInt();
                reader.skipInt();
                reader.skipInt();
                eventType = TEXT;
                break;
            }
        }
    }

    /** Index of the attribute's first int in attributes; only valid at a START_TAG. */
    public int getAttributeOffset(int index) {
        if (eventType != START_TAG) {
            throw new IndexOutOfBoundsException("Current event is not START_TAG.");
        }
        int offset = index * ATTRIBUTE_LENGTH;
        if (offset >= attributes.length) {
            throw new IndexOutOfBoundsException("Invalid attribute index (" + index + ").");
        }
        return offset;
    }

    public String getAttributeName(int index) {
        int offset = getAttributeOffset(index);
        int nameIndex = attributes[offset + ATTRIBUTE_IX_NAME];
        if (nameIndex == -1) {
            return "";
        }
        return stringPool.getString(nameIndex);
    }

    public String getName() {
        if (name == -1 || (eventType != START_TAG && eventType != END_TAG)) {
            return null;
        }
        return stringPool.getString(name);
    }

    private void increaseDepth() {
        depth++;
        if (depth >= namespaceCounts.length) {
            int[] grown = new int[namespaceCounts.length * 2];
            System.arraycopy(namespaceCounts, 0, grown, 0, namespaceCounts.length);
            namespaceCounts = grown;
        }
        namespaceCounts[depth] = 0;
    }

    private void decreaseDepth() {
        if (depth > 0) {
            namespaceCounts[depth] = 0;
            depth--;
        }
    }

    private void resetEventInfo() {
        eventType = -1;
        lineNumber = -1;
        name = -1;
        namespaceUri = -1;
        attributes = null;
        idAttribute = -1;
        classAttribute = -1;
        styleAttribute = -1;
    }
}
