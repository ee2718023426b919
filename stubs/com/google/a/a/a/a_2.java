// Stand-in for the licensing library's obfuscator of stored licence data; nothing is stored.
package com.google.a.a.a;

public class a_2 {
    public a_2(byte[] salt, String packageName, String deviceId) {
    }
}
