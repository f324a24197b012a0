// Stand-in for the school's API, which can't be had here: an HTTP server written from the app's calls
// that computes its answers from a data folder (README.md).
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class ApiStandIn {

    private final Path data;
    private final List<String[]> media, authors, reportCards;

    private ApiStandIn(Path data) throws IOException {
        this.data = data;
        media = rows("media.tsv");
        authors = rows("authors.tsv");
        reportCards = rows("reportcards.tsv");
    }

    public static void main(String[] args) throws IOException {
        start(Path.of(args[0]), 8642);
    }

    public static HttpServer start(Path data, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", new ApiStandIn(data)::answer);
        server.start();
        return server;
    }

    private List<String[]> rows(String file) throws IOException {
        Path path = data.resolve(file);
        return !Files.exists(path) ? List.of() : Files.readAllLines(path).stream().map(line -> line.split("\t")).collect(Collectors.toList());
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = new HashMap<>();
        for (String pair : String.valueOf(exchange.getRequestURI().getRawQuery()).split("&")) {
            query.put(pair.replaceAll("=.*", ""), URLDecoder.decode(pair.replaceAll("^[^=]*=", ""), StandardCharsets.UTF_8));
        }
        String json = null;
        Path file = null;

        if (path.equals("/v2/media")) {
            String pictures = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/pictures/";
            int pageSize = Integer.parseInt(query.get("PageSize"));
            json = array(media.stream()
                    .filter(row -> query.get("GroupId").matches("0|" + row[1]))
                    .filter(row -> row[5].toLowerCase().contains(query.getOrDefault("Query", "").toLowerCase()))
                    .filter(row -> row[2].equals(query.getOrDefault("Date", row[2])))
                    .filter(row -> List.of(query.getOrDefault("Authors", row[3]).split(",")).contains(row[3]))
                    .skip((Integer.parseInt(query.get("Page")) - 1L) * pageSize).limit(pageSize)
                    .map(row -> String.format("{\"id\":%s,\"date\":\"%s\",\"authorId\":%s,\"isNew\":%s,\"title\":\"%s\",\"picture\":\"%s%s\"}",
                            row[0], row[2], row[3], row[4].equals("1"), row[5], pictures, row[6])));
        } else if (path.startsWith("/v2/media/")) {
            for (String[] row : media) {
                if (path.equals("/v2/media/checkAll") || path.equals("/v2/media/" + row[0] + "/check")) {
                    row[4] = "0";
                    json = "true";
                }
            }
        } else if (path.equals("/AuthorRecipient/Get")) {
            json = array(authors.stream().filter(row -> row[2].equals(query.get("Type")))
                    .map(row -> String.format("{\"id\":%s,\"groupId\":%s,\"name\":\"%s\"}", row[0], row[1], row[3])));
        } else if (path.equals("/Students")) {
            json = array(reportCards.stream().map(row -> String.format("{\"id\":%s,\"name\":\"%s\"}", row[0], row[1])).distinct());
        } else if (path.equals("/ReportCard")) {
            json = array(reportCards.stream().map(row -> String.format("{\"studentId\":%s,\"studentName\":\"%s\",\"period\":\"%s\",\"grades\":\"%s\"}",
                    row[0], row[1], row[2], row[3].replace("=", ": ").replace(";", "\\n"))));
        } else if (path.startsWith("/pictures/")) {
            file = data.resolve(path.substring(1));
        } else if (path.startsWith("/v2/terms/")) {
            file = data.resolve(path.substring(10) + ".pdf");
        }

        byte[] body = json != null ? json.getBytes(StandardCharsets.UTF_8) : file != null && Files.exists(file) ? Files.readAllBytes(file) : null;
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null) {
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }

    private static String array(Stream<String> items) {
        return items.collect(Collectors.joining(",", "[", "]"));
    }

}
