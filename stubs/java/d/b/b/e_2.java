// Stand-in for the request library's Priority (d.b.b.e_2), the level the app asks for; the
// stand-in runs every request the same.
package d.b.b;

public enum e_2 {
    HIGH
}
