/*
 * Helpers that build, parse and re-encode URL queries, centred on appendEncryptedQueries. That
 * method parses the query into an ordered map, pulls out a fixed set of device parameters,
 * encrypts them as one query string and Base64-encodes the result. Depending on the static
 * switches, the encoded value goes first in the query as ss_queries, is sent as the X-SS-QUERIES
 * header, and the original parameters are kept or removed. While switches is null, URLs pass
 * through unchanged.
 */
package net.telreria;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import com.bytedance.frameworks.encryptor.EncryptorUtil;

import app.util.CommonUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class UrlUtils {

	/**
	 * 为null时，URL不处理加密参数
	 */
	public static SwitchConfig switches;


	public interface SwitchConfig{
		/**
		 * When true, extracted parameters also stay in the plain query.
		 */
		boolean shouldKeepOriginalQuery();
		boolean shouldAddSsQueries();
		boolean shouldSendSsQueryHeader();
	}




	public static Uri buildUri(String scheme,String host,int port,String path,String queryCache,String fragment) {
		StringBuilder strBuilder = new StringBuilder();

		if (host != null) {
			if (scheme != null) {
				strBuilder.append(scheme);
				strBuilder.append("://");
			}
			strBuilder.append(host);
			if (port > 0) {
				strBuilder.append(':');
				strBuilder.append(port);
			}
		}

		final String path1 = path;
		// Adds a leading slash when the path is null or relative; e.g. "a/b" gives "/a/b", and
		// null gives "/".
		if (path1 == null || !path1.startsWith("/")) {
			strBuilder.append('/');
		}
		if (path1 != null) {
			strBuilder.append(path1);
		}

		// A non-null empty query still writes "?", while null writes nothing.
		if (queryCache != null) {
			strBuilder.append('?');
			strBuilder.append(queryCache);
		}

		if (fragment != null) {
			strBuilder.append('#');
			strBuilder.append(fragment);
		}

		return Uri.parse(strBuilder.toString());
	}


	public static String urlEncode(String data, String charset) {
		try {
			// A null charset falls back to ISO-8859-1; an unsupported charset becomes an unchecked
			// IllegalArgumentException.
			if (charset == null) {
				charset = "ISO-8859-1";
			}
			return URLEncoder.encode(data, charset);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public static String buildQueryString(List<Pair<String,List<String>>> queries,
										  boolean needUrlEncode, String charset) {
		StringBuilder strBuilder = new StringBuilder();

		for (Pair<String,List<String>> query : queries) {
			String name = query.first;
			String value;

			if (needUrlEncode) {
				name = urlEncode(name,charset);
			}

			// A name with a null or empty value list is left out entirely.
			if (query.second!= null && query.second.size() > 0) {
				for (String item: query.second) {
					value = item;
					if (needUrlEncode) {
						if (value != null) {
							value = urlEncode(value,charset);
						}else {
							value = "";
						}
					}

					// Writes "&" before every pair except the first; e.g. [(a, [1, 2]), (b, [3])]
					// gives "a=1&a=2&b=3".
					if (strBuilder.length() > 0) {
						strBuilder.append("&");
					}
					CommonUtils.appendThree(strBuilder,name,"=",value);
				}
			}
		}

		return strBuilder.toString();
	}

	public static void parseQuery(Uri uri,
								  Map<String, List<String>> outQueries) throws IOException {
		if (uri == null) {
			throw new IOException("parseUrl url is null !!!");
		}

		try {
			// Reads the still-encoded query so that an encoded "&" or "=" inside a name or value
			// does not split it; each part is then decoded as UTF-8.
			String query = uri.getEncodedQuery();
			if (query != null) {
				String[] quies = query.split("&");
				for (String queryStr : quies) {
					// Splits at the first "=" only, so a value may itself contain "=".
					int indexOfEqualMark = queryStr.indexOf("=");
					if (indexOfEqualMark >= 0) {
						String qName = URLDecoder.decode(queryStr.substring(0, indexOfEqualMark), "UTF-8");
						List<String> qs = outQueries.get(qName);
						// Repeated names append to one list; e.g. "a=1&b&a=2" gives {a: [1, 2], b:
						// [""]}.
						if (qs == null) {
							qs = new LinkedList<String>();
						}
						String qValue = URLDecoder.decode(queryStr.substring(indexOfEqualMark + 1), "UTF-8");
						qs.add(qValue);
						outQueries.put(qName, qs);
					} else {
						String qName = URLDecoder.decode(queryStr, "UTF-8");
						List<String> qs = outQueries.get(qName);
						if (qs == null) {
							qs = new LinkedList<String>();
						}
						qs.add("");
						outQueries.put(qName, qs);
					}

				}
			}
		} catch (Throwable ex) {
			// Any decoding failure is rethrown as an IOException with the same message as a null
			// uri.
			throw new IOException("parseUrl url is null !!!");
		}
	}

	/**
	 * @param url 如果没有配置过SwitchConfig，则url不会追加加密参数，直接返回
	 * @return 返回处理后的URL，如果失败，仍然返回url本身
	 */
	public static String appendEncryptedQueries(String url,List<Pair<String,String>> headers) {
		if (TextUtils.isEmpty(url)) {
			return url;
		} else if (switches == null) {
			// 功能总开关配置为关时，直接返回源url
			return url;
		}

		Map<String, List<String>> queries = new LinkedHashMap<String,List<String>>();
		try {
			final Uri uri = Uri.parse(url);
			parseQuery(uri, queries);

			List<Pair<String,List<String>>> supportedCommonQueries
					= new LinkedList<Pair<String,List<String>>>();

			// 如果url中带有某些参数，则提走，参与加密
			extractParam(queries,supportedCommonQueries,"device_id");
			extractParam(queries,supportedCommonQueries,"device_type");
			extractParam(queries,supportedCommonQueries,"device_brand");
			extractParam(queries,supportedCommonQueries, "uuid");
			extractParam(queries,supportedCommonQueries, "openudid");

			final String compactQueries
					= buildQueryString(supportedCommonQueries,false,"UTF-8");

			// When none of these parameters are present, the URL is returned unchanged.
			if (TextUtils.isEmpty(compactQueries)) {
				return url;
			}

			// getBytes() uses the platform default charset.
			byte[] rawEncryptedBs = compactQueries.getBytes();
			byte[] encryptedBs = EncryptorUtil.encrypt(
					rawEncryptedBs, rawEncryptedBs.length);
			if (encryptedBs == null) {
				return url;
			}

			String ssQuestStr = Base64.encodeToString(encryptedBs, 2); // 不换行

			List<Pair<String,List<String>>> addingQueries = new LinkedList<Pair<String,List<String>>>();
			// ss_queries is added before the remaining parameters, which puts it first in the new
			// query.
			if (switches.shouldAddSsQueries()) {
				List<String> ssQueries = new LinkedList<String>();
				ssQueries.add(ssQuestStr);
				addingQueries.add(new Pair<String,List<String>>(URL_QUERY_NAME,ssQueries));
			}
			// 将加密参数添加到请求头
			if (switches.shouldSendSsQueryHeader() && headers != null) {
				// URL-encoded because Base64 output can contain '+', '/' and '='.
				headers.add(new Pair<String, String>(URL_QUERY_HEADER_INFO, urlEncode(
						ssQuestStr, "UTF-8")));
			}
			// 确保加密参数排在最前面
			if (!queries.isEmpty()) {
				Iterator<Map.Entry<String, List<String>>> iterator = queries.entrySet().iterator();
				while (iterator.hasNext()) {
					Map.Entry<String, List<String>> next = iterator.next();
					if (next == null)
						continue;
					addingQueries.add(new Pair<String, List<String>>(
							next.getKey(), next.getValue()));
				}
			}
			// Every name and value is re-encoded as UTF-8, so a value decoded earlier as a space
			// comes back as "+".
			final String newQueryStr = buildQueryString(addingQueries, true, "UTF-8");

			// Path and fragment are taken in encoded form so they are not encoded twice.
			url = buildUri(uri.getScheme(), uri.getHost(), uri.getPort(), uri.getEncodedPath(),
					newQueryStr, uri.getEncodedFragment()).toString();
		}catch (Throwable ignored) { // 不管成功失败均不影响URL，失败时用URL本身
		}

		return url;
	}

	private static final String URL_QUERY_NAME = "ss_queries";
	private static final String URL_QUERY_HEADER_INFO = "X-SS-QUERIES";

	/**
	 * 提走公共参数，参与加密，之后如果没有保留要求，删对应参数
	 * @param outSupportedQueries collection to store commons query params
	 * @param supportedQueryName query param you want to extract
	 */
	public static  boolean extractParam(Map<String,List<String>> queries,List<Pair<String,List<String>>> outSupportedQueries,
										String supportedQueryName) throws UnsupportedEncodingException {
		if (TextUtils.isEmpty(supportedQueryName)) {
			return false;
		} else if (queries.containsKey(supportedQueryName)) {
			// The value list is shared with the map, not copied.
			outSupportedQueries.add(new Pair<String, List<String>>(supportedQueryName,
					queries.get(supportedQueryName)));
			// 如果url不保留原始加密参数，则把url中相应的参数删除
			if (!switches.shouldKeepOriginalQuery()) {
				queries.remove(supportedQueryName);
			}
			return true;
		} else {
			return false;
		}
	}
}
