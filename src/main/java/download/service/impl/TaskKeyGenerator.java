/*
 * Derives an int key from a URL and a target path by hashing the digest of url_path; an empty
 * input or an empty digest gives 0.
 */
package download.service.impl;

import android.text.TextUtils;

import download.file.UriFileUtils;
import app.download.ipc.CodecUtils;

public class TaskKeyGenerator {

   public int buildKey(String url, String path) {
      if(!TextUtils.isEmpty(url) && !TextUtils.isEmpty(path)) {
         String path2;
         if(UriFileUtils.isContentUri(path)) {
            // a content uri is reduced to the media table it belongs to, or to null
            path2 = null;
            if(!TextUtils.isEmpty(path) && path.startsWith("content")) {
               for(int i = 0; i < UriFileUtils.mediaTables.size(); ++i) {
                  int key = UriFileUtils.mediaTables.keyAt(i);
                  UriFileUtils.MediaStoreTable table = UriFileUtils.mediaTables.get(key);
                  // The first table whose uriString prefixes the path wins, so every file under
                  // one table shares a key for a given URL; an unmatched content path formats as
                  // url_null.
                  if(path.startsWith(table.uriString)) {
                     path = table.uriString;
                     path2 = path;
                     break;
                  }
               }
            }
         } else {
            path2 = path;
         }

         String result1 = CodecUtils.digest(String.format("%s_%s", new Object[]{url, path2}));
         return !TextUtils.isEmpty(result1)? result1.hashCode() : 0;
      } else {
         return 0;
      }
   }

}
