// Stand-in for the request library's ANError (d.b.d.a); a() is the error detail.
package d.b.d;

public class a extends Exception {
    public a(String detail, Throwable cause) {
        super(detail, cause);
    }

    public String a() {
        return getMessage();
    }
}
