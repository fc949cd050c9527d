/*
 * Stand-in routes for files: what the app uploaded, and the files seeded from stubs/data/files
 * (members' pictures, attachments), served back by their path.
 */
package quaretia.stub;

public class FileRoutes implements StubServer.Routes {

    @Override
    public void register(StubServer s) {
        StubServer.Route file = r -> {
            byte[] bytes = s.files.get(r.param("filePath"));
            return bytes != null ? bytes : StubServer.status("404", "No such file");
        };
        s.route("HomeWorkFileDownLoad", file);
        s.route("studentProfileDownload", file);
        s.route("userProfileDownload", file);
    }
}
