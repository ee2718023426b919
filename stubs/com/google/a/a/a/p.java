// Stand-in for the licensing library's server-managed policy; the refusing checker never asks it.
package com.google.a.a.a;

import android.content.Context;

public class p {
    public p(Context context, a_2 obfuscator) {
    }
}
