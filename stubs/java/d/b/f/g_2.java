// Stand-in for the request library's JSONObjectRequestListener (d.b.f.g_2):
// b(response) on success, a(error) on failure, both on the main thread.
package d.b.f;

import org.json.JSONObject;

public interface g_2 {
    void b(JSONObject response);

    void a(d.b.d.a error);
}
