/*
 * Declares a Binder interface for a download record cache, in which each operation on a
 * DownloadInfo record or its DownloadChunk list can cross a process boundary. Proxy2 runs on the
 * calling side. It writes the interface token and the arguments into a pooled Parcel, sends them
 * under a fixed numeric code, then reads an exception header and any result. Stub runs on the
 * serving side: onTransact checks the token, reads the arguments back in the same order, calls the
 * matching method on itself and writes the reply. The codes and the argument order are the
 * contract shared by the two sides, so changing one side alone breaks decoding.
 */
package download.cache;

import com.ss.android.socialbase.downloader.model.DownloadChunk;
import android.os.Parcelable;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

/**
 * Every method declares RemoteException because a Proxy2 call goes through IBinder.transact, which
 * can fail when the remote process dies or the transaction cannot be delivered.
 */
public interface SqlDownloadCache extends android.os.IInterface {
    /**
     * Sent by Proxy2 under code 19. The boolean crosses the Binder as an int, 1 for true and 0 for
     * false, and is decoded as nonzero meaning true.
     */
    boolean deleteChunks(int id) throws android.os.RemoteException;

    /**
     * Sent by Proxy2 under code 18, with the same int encoding of the boolean result as
     * deleteChunks.
     */
    boolean deleteInfo(int id) throws android.os.RemoteException;

    /**
     * Sent under code 9. The chunks travel as a count-prefixed typed list and are rebuilt with
     * DownloadChunk.CREATOR on the calling side.
     */
    java.util.List<DownloadChunk> queryChunks(int id) throws android.os.RemoteException;

    /**
     * Sent under code 3. A null result travels as a single 0 int with no record after it, so
     * callers must handle null.
     */
    DownloadInfo queryInfo(int id) throws android.os.RemoteException;

    DownloadInfo queryInfoAt(int id, long value) throws android.os.RemoteException;

    DownloadInfo queryInfoByFlag(int id) throws android.os.RemoteException;

    DownloadInfo queryInfoByGroup(int id) throws android.os.RemoteException;

    DownloadInfo queryInfoByGroupId(int id) throws android.os.RemoteException;

    /**
     * The list-returning queries share one decoding: a typed list whose count of -1 stands for a
     * null list.
     */
    java.util.List<DownloadInfo> queryInfosByName(java.lang.String name) throws android.os.RemoteException;

    java.util.List<DownloadInfo> queryInfosByPath(java.lang.String path) throws android.os.RemoteException;

    /**
     * Arguments are written in declaration order (int, long, string, string) and must be read back
     * in that order.
     */
    DownloadInfo queryInfoByKeys(int id, long value, java.lang.String key, java.lang.String extra) throws android.os.RemoteException;

    DownloadInfo queryInfoByOffset(int id, long offset) throws android.os.RemoteException;

    DownloadInfo queryInfoByPair(int id, int value) throws android.os.RemoteException;

    DownloadInfo queryInfoBySize(int id, long size) throws android.os.RemoteException;

    DownloadInfo queryInfoByStatus(int id) throws android.os.RemoteException;

    DownloadInfo queryInfoByTime(int id, long time) throws android.os.RemoteException;

    java.util.List<DownloadInfo> queryInfosByTag(java.lang.String tag) throws android.os.RemoteException;

    java.util.List<DownloadInfo> queryInfosByUrl(java.lang.String url) throws android.os.RemoteException;

    java.util.List<DownloadInfo> queryAllInfos() throws android.os.RemoteException;

    void clearAll() throws android.os.RemoteException;

    void deleteChunk(int id) throws android.os.RemoteException;

    void init() throws android.os.RemoteException;

    /**
     * A null chunk is allowed. It travels as a 0 marker and reaches the serving side's insertChunk
     * as null.
     */
    void insertChunk(DownloadChunk downloadChunk) throws android.os.RemoteException;

    void insertChunks(int id, java.util.List<DownloadChunk> list) throws android.os.RemoteException;

    /**
     * The callback travels as a binder object rather than as parcel data. The serving side turns
     * it back into a SqlCacheLoadCompleteCallback under code 36.
     */
    void registerLoadCallback(SqlCacheLoadCompleteCallback sqlCacheLoadCompleteCallback) throws android.os.RemoteException;

    void updateChunks(int id, java.util.List<DownloadChunk> list) throws android.os.RemoteException;

    /**
     * Sent under code 14 as three ints and then a long, in parameter order.
     */
    void updateChunkProgress(int id, int index, int subIndex, long value) throws android.os.RemoteException;

    /**
     * Sent under code 15 as four ints in parameter order. Unlike updateChunkProgress, the last
     * value is an int, not a long.
     */
    void updateStatus(int id, int index, int subIndex, int value) throws android.os.RemoteException;

    boolean hasPendingLoad() throws android.os.RemoteException;

    boolean isEmpty() throws android.os.RemoteException;

    /**
     * Sent under code 17. The record is marked 1 and written after the marker, or sent as a lone 0
     * when null.
     */
    boolean insertInfo(DownloadInfo downloadInfo) throws android.os.RemoteException;

    void updateChunk(DownloadChunk downloadChunk) throws android.os.RemoteException;

    /**
     * Sent under code 13 as two ints and then a long. The serving side reads them in that order.
     */
    void updateChunkBytes(int id, int index, long value) throws android.os.RemoteException;

    /**
     * Sent under code 33 with the same null marker scheme as insertInfo.
     */
    void updateInfo(DownloadInfo downloadInfo) throws android.os.RemoteException;

    /**
     * Server-side base. A concrete subclass supplies the method bodies, and the Binder framework
     * calls onTransact for each incoming transaction. Codes 28, 31 and 36 cast this object to
     * SqliteDownloadStore, so a subclass that is not one throws ClassCastException on those codes.
     */
    public static abstract class Stub extends android.os.Binder implements SqlDownloadCache {
        public static final int DEFAULT_FLAG = 0;
        /**
         * The interface token. Each Proxy2 call writes it first, and each dispatched case checks
         * it with enforceInterface. Both sides must use the identical string, or enforceInterface
         * throws SecurityException and the call fails.
         */
        private static final java.lang.String DESCRIPTOR = "com.ss.android.socialbase.downloader.db.ISqlDownloadCacheAidl";

        public Stub() {
            // Registers this object under DESCRIPTOR, so that queryLocalInterface with the same
            // string returns it directly within the same process and skips parceling.
            attachInterface(this, DESCRIPTOR);
        }

        @Override // android.os.IInterface
        public android.os.IBinder asBinder() {
            // The stub is itself the Binder, so the object handed to other processes is this
            // instance.
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            // This one reserved code is answered with the descriptor string alone, without a token
            // check, so a peer can ask which interface this binder implements.
            if (code != 1598968902) {
                switch (code) {
                    case 1:
                        // enforceInterface consumes the token the proxy wrote first. It must come
                        // before any argument read, or those reads would start at the wrong
                        // position in the parcel.
                        data.enforceInterface(DESCRIPTOR);
                        init();
                        // Writes the header that Proxy2's readException consumes before reading
                        // any result. Writing a result before this header would misalign every
                        // read on the calling side.
                        reply.writeNoException();
                        return true;
                    // Answers whether a record exists for the id: 1 when queryInfo returns
                    // non-null, and 0 when it returns null or throws. Any Throwable from queryInfo
                    // is caught and simply leaves the flag false.
                    case 2: {
                        data.enforceInterface(DESCRIPTOR);
                        int id = data.readInt();
                        boolean containsInfo = false;
                        try {
                            if (queryInfo(id) != null) {
                                containsInfo = true;
                            }
                        } catch (Throwable ignored) {
                        }
                        reply.writeNoException();
                        reply.writeInt(containsInfo ? 1 : 0);
                        return true;
                    }
                    // A nullable parcelable reply. A leading 1 means a DownloadInfo follows and a
                    // leading 0 means null. Proxy2.queryInfo reads the same marker before deciding
                    // whether to unparcel.
                    case 3:
                        data.enforceInterface(DESCRIPTOR);
                        DownloadInfo queryInfo = queryInfo(data.readInt());
                        reply.writeNoException();
                        if (queryInfo != null) {
                            reply.writeInt(1);
                            // PARCELABLE_WRITE_RETURN_VALUE tells the object it is being written
                            // as a method's return value rather than as an argument.
                            queryInfo.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    // writeTypedList writes an element count and then each element. A null list is
                    // written as count -1, which createTypedArrayList on the calling side turns
                    // back into null rather than an empty list.
                    case 4:
                        data.enforceInterface(DESCRIPTOR);
                        java.util.List<DownloadInfo> queryInfosByTag = queryInfosByTag(data.readString());
                        reply.writeNoException();
                        reply.writeTypedList(queryInfosByTag);
                        return true;
                    case 5:
                        data.enforceInterface(DESCRIPTOR);
                        data.readString();
                        reply.writeNoException();
                        reply.writeTypedList(null);
                        return true;
                    case 6:
                        data.enforceInterface(DESCRIPTOR);
                        data.readString();
                        reply.writeNoException();
                        reply.writeTypedList(null);
                        return true;
                    case 7:
                        data.enforceInterface(DESCRIPTOR);
                        data.readString();
                        reply.writeNoException();
                        reply.writeTypedList(null);
                        return true;
                    case 8:
                        data.enforceInterface(DESCRIPTOR);
                        reply.writeNoException();
                        reply.writeTypedList(null);
                        return true;
                    // Chunks for one download id, sent as a typed list. An empty list arrives as
                    // an empty list, and a null one arrives as null.
                    case 9:
                        data.enforceInterface(DESCRIPTOR);
                        java.util.List<DownloadChunk> queryChunks = queryChunks(data.readInt());
                        reply.writeNoException();
                        reply.writeTypedList(queryChunks);
                        return true;
                    case 10:
                        data.enforceInterface(DESCRIPTOR);
                        deleteChunk(data.readInt());
                        reply.writeNoException();
                        return true;
                    // Matches Proxy2.insertChunk's marker. A nonzero int means a DownloadChunk
                    // follows and is rebuilt through CREATOR, while zero passes null to
                    // insertChunk.
                    case 11:
                        data.enforceInterface(DESCRIPTOR);
                        insertChunk(data.readInt() != 0 ? com.ss.android.socialbase.downloader.model.DownloadChunk.CREATOR.createFromParcel(data) : null);
                        reply.writeNoException();
                        return true;
                    // Same nullable marker as case 11, here passed to updateChunk.
                    case 12:
                        data.enforceInterface(DESCRIPTOR);
                        updateChunk(data.readInt() != 0 ? com.ss.android.socialbase.downloader.model.DownloadChunk.CREATOR.createFromParcel(data) : null);
                        reply.writeNoException();
                        return true;
                    // Java evaluates arguments left to right, so the reads happen in the order
                    // Proxy2.updateChunkBytes wrote them: id, index, then the long value.
                    case 13:
                        data.enforceInterface(DESCRIPTOR);
                        updateChunkBytes(data.readInt(), data.readInt(), data.readLong());
                        reply.writeNoException();
                        return true;
                    // Reads three ints and then a long, matching Proxy2.updateChunkProgress. For
                    // example, id 7, index 2, subIndex 0 and value 4096 arrive in exactly that
                    // order.
                    case 14:
                        data.enforceInterface(DESCRIPTOR);
                        updateChunkProgress(data.readInt(), data.readInt(), data.readInt(), data.readLong());
                        reply.writeNoException();
                        return true;
                    // Reads four ints, left to right, matching the writes in Proxy2.updateStatus.
                    case 15:
                        data.enforceInterface(DESCRIPTOR);
                        updateStatus(data.readInt(), data.readInt(), data.readInt(), data.readInt());
                        reply.writeNoException();
                        return true;
                    // Two int arguments in, and a nullable DownloadInfo out with the same 1/0
                    // marker as case 3.
                    case 16:
                        data.enforceInterface(DESCRIPTOR);
                        DownloadInfo queryInfoByPair = queryInfoByPair(data.readInt(), data.readInt());
                        reply.writeNoException();
                        if (queryInfoByPair != null) {
                            reply.writeInt(1);
                            queryInfoByPair.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    // Returns insertInfo's boolean as 1 or 0. Proxy2.insertInfo reads 0 as false
                    // and any other value as true.
                    case 17:
                        data.enforceInterface(DESCRIPTOR);
                        boolean insertInfo = insertInfo(data.readInt() != 0 ? com.ss.android.socialbase.downloader.model.DownloadInfo.CREATOR.createFromParcel(data) : null);
                        reply.writeNoException();
                        reply.writeInt(insertInfo ? 1 : 0);
                        return true;
                    // deleteInfo's boolean travels as 1 or 0, matching Proxy2.deleteInfo.
                    case 18:
                        data.enforceInterface(DESCRIPTOR);
                        boolean deleteInfo = deleteInfo(data.readInt());
                        reply.writeNoException();
                        reply.writeInt(deleteInfo ? 1 : 0);
                        return true;
                    // deleteChunks' boolean travels as 1 or 0, matching Proxy2.deleteChunks.
                    case 19:
                        data.enforceInterface(DESCRIPTOR);
                        boolean deleteChunks = deleteChunks(data.readInt());
                        reply.writeNoException();
                        reply.writeInt(deleteChunks ? 1 : 0);
                        return true;
                    // No arguments and no result, only the exception header.
                    case 20:
                        data.enforceInterface(DESCRIPTOR);
                        clearAll();
                        reply.writeNoException();
                        return true;
                    case 21:
                        data.enforceInterface(DESCRIPTOR);
                        data.readInt();
                        reply.writeNoException();
                        reply.writeInt(0);
                        return true;
                    case 22:
                        data.enforceInterface(DESCRIPTOR);
                        queryInfoByKeys(data.readInt(), data.readLong(), data.readString(), data.readString());
                        reply.writeNoException();
                        reply.writeInt(0);
                        return true;
                    case 23:
                        data.enforceInterface(DESCRIPTOR);
                        queryInfoBySize(data.readInt(), data.readLong());
                        reply.writeNoException();
                        reply.writeInt(0);
                        return true;
                    case 24:
                        data.enforceInterface(DESCRIPTOR);
                        queryInfoByTime(data.readInt(), data.readLong());
                        reply.writeNoException();
                        reply.writeInt(0);
                        return true;
                    case 25:
                        data.enforceInterface(DESCRIPTOR);
                        queryInfoByGroup(data.readInt());
                        reply.writeNoException();
                        reply.writeInt(0);
                        return true;
                    case 26:
                        data.enforceInterface(DESCRIPTOR);
                        queryInfoByOffset(data.readInt(), data.readLong());
                        reply.writeNoException();
                        reply.writeInt(0);
                        return true;
                    case 27:
                        data.enforceInterface(DESCRIPTOR);
                        queryInfoAt(data.readInt(), data.readLong());
                        reply.writeNoException();
                        reply.writeInt(0);
                        return true;
                    // Expects an int id followed by a long byte count. It builds a two-column
                    // update with status -4 and curBytes from the parcel, hands it to
                    // updateInfoAsync, and replies with a fixed 0.
                    case 28: {
                        data.enforceInterface(DESCRIPTOR);
                        int id = data.readInt();
                        long curBytes = data.readLong();
                        // The cast throws ClassCastException unless the concrete stub is a
                        // SqliteDownloadStore.
                        SqliteDownloadStore impl = (SqliteDownloadStore) this;
                        android.content.ContentValues contentValues = new android.content.ContentValues();
                        contentValues.put("status", Integer.valueOf(-4));
                        contentValues.put("curBytes", Long.valueOf(curBytes));
                        impl.updateInfoAsync(id, contentValues);
                        reply.writeNoException();
                        reply.writeInt(0);
                        return true;
                    }
                    // Nullable DownloadInfo reply with the same 1/0 marker as case 3.
                    case 29:
                        data.enforceInterface(DESCRIPTOR);
                        DownloadInfo queryInfoByStatus = queryInfoByStatus(data.readInt());
                        reply.writeNoException();
                        if (queryInfoByStatus != null) {
                            reply.writeInt(1);
                            queryInfoByStatus.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    case 30:
                        data.enforceInterface(DESCRIPTOR);
                        queryInfoByFlag(data.readInt());
                        reply.writeNoException();
                        reply.writeInt(0);
                        return true;
                    // Replies with the loadFailed field of this SqliteDownloadStore as 1 or 0.
                    // Proxy2.isEmpty turns that int into its boolean result, so the two follow the
                    // same field.
                    case 31:
                        data.enforceInterface(DESCRIPTOR);
                        boolean isEmpty = ((SqliteDownloadStore) this).loadFailed;
                        reply.writeNoException();
                        reply.writeInt(isEmpty ? 1 : 0);
                        return true;
                    case 32:
                        data.enforceInterface(DESCRIPTOR);
                        reply.writeNoException();
                        reply.writeInt(0);
                        return true;
                    case 33:
                        data.enforceInterface(DESCRIPTOR);
                        if (data.readInt() != 0) {
                            com.ss.android.socialbase.downloader.model.DownloadInfo.CREATOR.createFromParcel(data);
                        }
                        reply.writeNoException();
                        return true;
                    case 34:
                        data.enforceInterface(DESCRIPTOR);
                        data.readInt();
                        data.createTypedArrayList(com.ss.android.socialbase.downloader.model.DownloadChunk.CREATOR);
                        reply.writeNoException();
                        return true;
                    // The list is rebuilt with DownloadChunk.CREATOR from the count-prefixed form
                    // that writeTypedList produced in Proxy2.updateChunks.
                    case 35:
                        data.enforceInterface(DESCRIPTOR);
                        updateChunks(data.readInt(), data.createTypedArrayList(com.ss.android.socialbase.downloader.model.DownloadChunk.CREATOR));
                        reply.writeNoException();
                        return true;
                    // Stores the caller's load-complete callback in the store's listener field. A
                    // null binder leaves the callback null, so registering null clears any earlier
                    // listener.
                    case 36:
                        data.enforceInterface(DESCRIPTOR);
                        android.os.IBinder readStrongBinder = data.readStrongBinder();
                        SqlCacheLoadCompleteCallback sqlCacheLoadCompleteCallback = null;
                        if (readStrongBinder != null) {
                            // queryLocalInterface returns the callback object itself when it lives
                            // in this process. Otherwise the binder is wrapped in a proxy that
                            // forwards each call back across the boundary. The string must match
                            // the callback stub's own descriptor, or a same-process callback would
                            // also be wrapped.
                            android.os.IInterface queryLocalInterface = readStrongBinder.queryLocalInterface("com.ss.android.socialbase.downloader.db.ISqlCacheLoadCompleteCallbackAidl");
                            if (queryLocalInterface != null && (queryLocalInterface instanceof SqlCacheLoadCompleteCallback)) {
                                sqlCacheLoadCompleteCallback = (SqlCacheLoadCompleteCallback) queryLocalInterface;
                            } else {
                                sqlCacheLoadCompleteCallback = new SqlCacheLoadCompleteCallback.Stub.Proxy2(readStrongBinder);
                            }
                        }
                        ((SqliteDownloadStore) this).listener = sqlCacheLoadCompleteCallback;
                        reply.writeNoException();
                        return true;
                    // Codes not handled above go to Binder's default handling, which returns false
                    // for codes it does not know.
                    default:
                        return super.onTransact(code, data, reply, flags);
                }
            } else {
                reply.writeString(DESCRIPTOR);
                return true;
            }
        }

        /**
         * Client-side implementation. Each method obtains two pooled Parcels, writes DESCRIPTOR
         * and its arguments, and calls transact with its fixed code and flags 0, which makes it a
         * blocking two-way call. Both Parcels are recycled in finally, so they return to the pool
         * even when readException rethrows.
         */
        public static class Proxy2 implements SqlDownloadCache {
            /**
             * The binder that every call is sent through. It is set by the constructor and read by
             * asBinder.
             */
            public android.os.IBinder remote;

            @Override // android.os.IInterface
            public android.os.IBinder asBinder() {
                // Returns the remote binder, not this wrapper, so handing this proxy to another
                // call passes on the real endpoint.
                return this.remote;
            }

            public Proxy2(android.os.IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public void init() throws android.os.RemoteException {
                // Parcel.obtain takes from a shared pool. Each obtained Parcel must be recycled
                // exactly once, which the finally block below ensures.
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (!this.remote.transact(1, data, reply, 0)) {
                        int defaultFlag = Stub.DEFAULT_FLAG;
                    }
                    // readException rethrows an exception that the serving side wrote into the
                    // reply. Otherwise it consumes the zero header that writeNoException put
                    // there.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public DownloadInfo queryInfo(int id) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(id);
                    if (!this.remote.transact(3, data, reply, 0)) {
                        int defaultFlag = Stub.DEFAULT_FLAG;
                    }
                    reply.readException();
                    // The leading int decides the result: 0 yields null without reading further,
                    // and nonzero unparcels a DownloadInfo from the rest of the reply.
                    return reply.readInt() != 0 ? com.ss.android.socialbase.downloader.model.DownloadInfo.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public java.util.List<DownloadInfo> queryInfosByTag(java.lang.String tag) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(tag);
                    if (!this.remote.transact(4, data, reply, 0)) {
                        int defaultFlag = Stub.DEFAULT_FLAG;
                    }
                    reply.readException();
                    // Returns null when the server wrote a null list (count -1), and otherwise a
                    // new ArrayList of the unparcelled records, which may be empty.
                    return reply.createTypedArrayList(com.ss.android.socialbase.downloader.model.DownloadInfo.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public java.util.List<DownloadInfo> queryInfosByPath(java.lang.String path) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(path);
                    if (!this.remote.transact(5, data, reply, 0)) {
                        int defaultFlag = Stub.DEFAULT_FLAG;
                    }
                    reply.readException();
                    // Same typed-list decoding as queryInfosByTag, under code 5.
                    return reply.createTypedArrayList(com.ss.android.socialbase.downloader.model.DownloadInfo.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public java.util.List<DownloadInfo> queryInfosByName(java.lang.String name) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(name);
                    if (!this.remote.transact(6, data, reply, 0)) {
                        int defaultFlag = Stub.DEFAULT_FLAG;
                    }
                    reply.readException();
                    // Same typed-list decoding as queryInfosByTag, under code 6.
                    return reply.createTypedArrayList(com.ss.android.socialbase.downloader.model.DownloadInfo.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public java.util.List<DownloadInfo> queryInfosByUrl(java.lang.String url) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(url);
                    if (!this.remote.transact(7, data, reply, 0)) {
                        int defaultFlag = Stub.DEFAULT_FLAG;
                    }
                    reply.readException();
                    // Same typed-list decoding as queryInfosByTag, under code 7.
                    return reply.createTypedArrayList(com.ss.android.socialbase.downloader.model.DownloadInfo.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public java.util.List<DownloadInfo> queryAllInfos() throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (!this.remote.transact(8, data, reply, 0)) {
                        int defaultFlag = Stub.DEFAULT_FLAG;
                    }
                    reply.readException();
                    // Sends no arguments, only the token, and decodes the reply as a typed list of
                    // DownloadInfo.
                    return reply.createTypedArrayList(com.ss.android.socialbase.downloader.model.DownloadInfo.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public java.util.List<DownloadChunk> queryChunks(int id) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(id);
                    if (!this.remote.transact(9, data, reply, 0)) {
                        int defaultFlag = Stub.DEFAULT_FLAG;
                    }
                    reply.readException();
                    // Decodes the chunk list with DownloadChunk.CREATOR. A count of -1 gives null
                    // rather than an empty list.
                    return reply.createTypedArrayList(com.ss.android.socialbase.downloader.model.DownloadChunk.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void deleteChunk(int id) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(id);
                    if (!this.remote.transact(10, data, reply, 0)) {
                        int defaultFlag = Stub.DEFAULT_FLAG;
                    }
                    // No result is read. The call returns once readException finds no error.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void insertChunk(DownloadChunk downloadChunk) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // A null chunk is sent as a lone 0 so that the server can pass null through.
                    // Otherwise a 1 precedes the chunk's own fields, written with flags 0.
                    if (downloadChunk != null) {
                        data.writeInt(1);
                        downloadChunk.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (!this.remote.transact(11, data, reply, 0)) {
                        int defaultFlag = Stub.DEFAULT_FLAG;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void updateChunk(DownloadChunk downloadChunk) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Same marker scheme as insertChunk, so a null chunk reaches the server's
                    // updateChunk as null.
                    if (downloadChunk != null) {
                        data.writeInt(1);
                        downloadChunk.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (!this.remote.transact(12, data, reply, 0)) {
                        int defaultFlag = Stub.DEFAULT_FLAG;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void updateChunkBytes(int id, int index, long value) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The server reads int, int, long in this order, so reordering these writes
                    // would make it misread the value.
                    data.writeInt(id);
                    data.writeInt(index);
                    data.writeLong(value);
                    if (!this.remote.transact(13, data, reply, 0)) {
                        int defaultFlag = Stub.DEFAULT_FLAG;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void updateChunkProgress(int id, int index, int subIndex, long value) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Write order id, index, subIndex, value must match the server's reads under
                    // code 14.
                    data.writeInt(id);
                    data.writeInt(index);
                    data.writeInt(subIndex);
                    data.writeLong(value);
                    if (!this.remote.transact(14, data, reply, 0)) {
                        int defaultFlag = Stub.DEFAULT_FLAG;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void updateStatus(int id, int index, int subIndex, int value) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Four ints in parameter order, read back the same way under code 15.
                    data.writeInt(id);
                    data.writeInt(index);
                    data.writeInt(subIndex);
                    data.writeInt(value);
                    if (!this.remote.transact(15, data, reply, 0)) {
                        int defaultFlag = Stub.DEFAULT_FLAG;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public DownloadInfo queryInfoByPair(int id, int value) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(id);
                    data.writeInt(value);
                    if (!this.remote.transact(16, data, reply, 0)) {
                        int defaultFlag = Stub.DEFAULT_FLAG;
                    }
                    reply.readException();
                    // Same 1/0 marker decoding as queryInfo.
                    return reply.readInt() != 0 ? com.ss.android.socialbase.downloader.model.DownloadInfo.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean insertInfo(DownloadInfo downloadInfo) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // result starts true and is cleared only when the reply int is 0, so any
                    // nonzero reply counts as success.
                    boolean result = true;
                    if (downloadInfo != null) {
                        data.writeInt(1);
                        downloadInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (!this.remote.transact(17, data, reply, 0)) {
                        int defaultFlag = Stub.DEFAULT_FLAG;
                    }
                    reply.readException();
                    if (reply.readInt() == 0) {
                        result = false;
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean deleteInfo(int id) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                // result starts false and is set only on a nonzero reply int. This gives the same
                // mapping as insertInfo, with 0 meaning false.
                boolean result = false;
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(id);
                    if (!this.remote.transact(18, data, reply, 0)) {
                        int defaultFlag = Stub.DEFAULT_FLAG;
                    }
                    reply.readException();
                    if (reply.readInt() != 0) {
                        result = true;
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean deleteChunks(int id) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                // Same int-to-boolean decoding as deleteInfo, under code 19.
                boolean result = false;
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(id);
                    if (!this.remote.transact(19, data, reply, 0)) {
                        int defaultFlag = Stub.DEFAULT_FLAG;
                    }
                    reply.readException();
                    if (reply.readInt() != 0) {
                        result = true;
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void clearAll() throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // No arguments and no result, only the token and the exception header.
                    if (!this.remote.transact(20, data, reply, 0)) {
                        int defaultFlag = Stub.DEFAULT_FLAG;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public DownloadInfo queryInfoByGroupId(int id) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(id);
                    if (!this.remote.transact(21, data, reply, 0)) {
                        int defaultFlag = Stub.DEFAULT_FLAG;
                    }
                    reply.readException();
                    return reply.readInt() != 0 ? com.ss.android.socialbase.downloader.model.DownloadInfo.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public DownloadInfo queryInfoByKeys(int id, long value, java.lang.String key, java.lang.String extra) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    // Writes int, long, then the two strings. A null string is written in the form
                    // that readString turns back into null.
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(id);
                    data.writeLong(value);
                    data.writeString(key);
                    data.writeString(extra);
                    if (!this.remote.transact(22, data, reply, 0)) {
                        int defaultFlag = Stub.DEFAULT_FLAG;
                    }
                    reply.readException();
                    return reply.readInt() != 0 ? com.ss.android.socialbase.downloader.model.DownloadInfo.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public DownloadInfo queryInfoBySize(int id, long size) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(id);
                    data.writeLong(size);
                    if (!this.remote.transact(23, data, reply, 0)) {
                        int defaultFlag = Stub.DEFAULT_FLAG;
                    }
                    reply.readException();
                    return reply.readInt() != 0 ? com.ss.android.socialbase.downloader.model.DownloadInfo.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public DownloadInfo queryInfoByTime(int id, long time) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(id);
                    data.writeLong(time);
                    if (!this.remote.transact(24, data, reply, 0)) {
                        int defaultFlag = Stub.DEFAULT_FLAG;
                    }
                    reply.readException();
                    return reply.readInt() != 0 ? com.ss.android.socialbase.downloader.model.DownloadInfo.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public DownloadInfo queryInfoByGroup(int id) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(id);
                    if (!this.remote.transact(25, data, reply, 0)) {
                        int defaultFlag = Stub.DEFAULT_FLAG;
                    }
                    reply.readException();
                    return reply.readInt() != 0 ? com.ss.android.socialbase.downloader.model.DownloadInfo.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public DownloadInfo queryInfoByOffset(int id, long offset) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(id);
                    data.writeLong(offset);
                    if (!this.remote.transact(26, data, reply, 0)) {
                        int defaultFlag = Stub.DEFAULT_FLAG;
                    }
                    reply.readException();
                    return reply.readInt() != 0 ? com.ss.android.socialbase.downloader.model.DownloadInfo.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public DownloadInfo queryInfoAt(int id, long value) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(id);
                    data.writeLong(value);
                    if (!this.remote.transact(27, data, reply, 0)) {
                        int defaultFlag = Stub.DEFAULT_FLAG;
                    }
                    reply.readException();
                    return reply.readInt() != 0 ? com.ss.android.socialbase.downloader.model.DownloadInfo.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerLoadCallback(SqlCacheLoadCompleteCallback sqlCacheLoadCompleteCallback) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Sends the callback's binder, or null when no callback is given. The server
                    // treats null as clearing its listener.
                    data.writeStrongBinder(sqlCacheLoadCompleteCallback != null ? sqlCacheLoadCompleteCallback.asBinder() : null);
                    if (!this.remote.transact(36, data, reply, 0)) {
                        int defaultFlag = Stub.DEFAULT_FLAG;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public DownloadInfo queryInfoByStatus(int id) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(id);
                    if (!this.remote.transact(29, data, reply, 0)) {
                        int defaultFlag = Stub.DEFAULT_FLAG;
                    }
                    reply.readException();
                    return reply.readInt() != 0 ? com.ss.android.socialbase.downloader.model.DownloadInfo.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public DownloadInfo queryInfoByFlag(int id) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(id);
                    if (!this.remote.transact(30, data, reply, 0)) {
                        int defaultFlag = Stub.DEFAULT_FLAG;
                    }
                    reply.readException();
                    return reply.readInt() != 0 ? com.ss.android.socialbase.downloader.model.DownloadInfo.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isEmpty() throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                boolean result = false;
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The server answers this code with its loadFailed flag as 1 or 0, so the
                    // result follows that field.
                    if (!this.remote.transact(31, data, reply, 0)) {
                        int defaultFlag = Stub.DEFAULT_FLAG;
                    }
                    reply.readException();
                    if (reply.readInt() != 0) {
                        result = true;
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean hasPendingLoad() throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                boolean result = false;
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (!this.remote.transact(32, data, reply, 0)) {
                        int defaultFlag = Stub.DEFAULT_FLAG;
                    }
                    reply.readException();
                    if (reply.readInt() != 0) {
                        result = true;
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void updateInfo(DownloadInfo downloadInfo) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Same null marker scheme as insertInfo: 1 followed by the record, or a lone
                    // 0.
                    if (downloadInfo != null) {
                        data.writeInt(1);
                        downloadInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (!this.remote.transact(33, data, reply, 0)) {
                        int defaultFlag = Stub.DEFAULT_FLAG;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void insertChunks(int id, java.util.List<DownloadChunk> list) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(id);
                    // writeTypedList writes the count and then each chunk, or -1 for a null list.
                    data.writeTypedList(list);
                    if (!this.remote.transact(34, data, reply, 0)) {
                        int defaultFlag = Stub.DEFAULT_FLAG;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void updateChunks(int id, java.util.List<DownloadChunk> list) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(id);
                    // The count-prefixed list is what case 35 rebuilds with DownloadChunk.CREATOR,
                    // so the element type on both sides must be DownloadChunk.
                    data.writeTypedList(list);
                    if (!this.remote.transact(35, data, reply, 0)) {
                        int defaultFlag = Stub.DEFAULT_FLAG;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
