// Stand-in for the obfuscated greenDAO-style identity scope type.
package j.a.a.g;

public enum d_2 {
    Session
}
