// Stand-in for the request library's entry point (Fast Android Networking's AndroidNetworking,
// shrunk by the build to d.b.a), which no registry serves under these names.
// a(url) starts a GET request builder.
package d.b;

public class a {
    public static d.b.b.a.j a(String url) {
        return new d.b.b.a.j(url);
    }
}
