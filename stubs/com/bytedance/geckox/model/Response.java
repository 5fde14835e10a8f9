// Stand-in for the reply envelope of the Gecko resource client (com.bytedance.geckox, not served
// by any registry): the type a server answer is parsed into, carrying a payload of type T.
package com.bytedance.geckox.model;

public class Response<T> {
}
