// Stand-in for the licensing library's checker callback: allow, deny with a reason, and
// application error with a code.
package com.google.a.a.a;

public interface m {
    void a();

    void a(int policyReason);

    void b(int errorCode);
}
