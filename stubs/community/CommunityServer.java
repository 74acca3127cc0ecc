// Stand-in for the game's community server (not the real one): a plain HTTP server on 127.0.0.1
// that parses the requests unnamed.ServerTask writes and answers each method from what it was sent
// and what it holds in memory. Run: java stubs/community/CommunityServer.java [port]
package community;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CommunityServer {
    /** The games the stand-in knows: game id, name. */
    static final String[][] GAMES = {{"41", "Block Drop"}, {"42", "FF42D"}, {"43", "Kart Rally"}, {"44", "Word Hunt"}};

    /** User id to nickname. */
    public static final Map<String, String> nicknames = new HashMap<>();
    /** Game id to (user id to best score). */
    public static final Map<Integer, Map<String, Integer>> scores = new HashMap<>();
    /** Game id to the ratings sent. */
    public static final Map<Integer, List<Integer>> ratings = new HashMap<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8042;
        start(port);
        System.out.println("community stand-in on 127.0.0.1:" + port);
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", CommunityServer::handle);
        server.start();
        return server;
    }

    /** The request header as ServerTask.openPostStream writes it, then the method; a bad one gets 400. */
    static void handle(HttpExchange exchange) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(exchange.getRequestBody().readAllBytes()));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        int code = 200;
        try {
            if (in.readInt() != 90001)
                throw new IOException("not a community request");
            String user = in.readUTF();
            in.readInt(); // device id
            int game = in.readInt();
            in.readUTF(); // app tag
            in.readInt();
            in.readInt(); // command
            String method = in.readUTF();
            out.writeLong(System.currentTimeMillis());
            out.writeInt(0);
            out.writeUTF(method);
            out.writeInt(0);
            synchronized (CommunityServer.class) {
                answer(method, user, game, in, out);
            }
        } catch (IOException e) {
            code = 400;
            bytes.reset();
        }
        exchange.sendResponseHeaders(code, bytes.size() == 0 ? -1 : bytes.size());
        exchange.getResponseBody().write(bytes.toByteArray());
        exchange.close();
    }

    static void answer(String method, String user, int game, DataInputStream in, DataOutputStream out) throws IOException {
        Map<String, Integer> table = scores.computeIfAbsent(game, g -> new HashMap<>());
        switch (method) {
        case "LookupUserProp":
            in.readUTF(); // the property: nickname
            if (user.isEmpty()) {
                out.writeInt(-40);
            } else {
                String nickname = nicknames.get(user);
                out.writeInt(nickname != null ? 1 : 0);
                out.writeUTF(nickname != null ? nickname : "");
            }
            break;
        case "REGISTERUSER": {
            String nickname = in.readUTF();
            String typedId = in.available() > 0 ? in.readUTF() : null; // absent for operator IPC
            boolean taken = nicknames.containsValue(nickname) && !nickname.equals(nicknames.get(user));
            if (nickname.isEmpty() || taken) {
                out.writeInt(0);
            } else if ("".equals(typedId)) {
                out.writeInt(-1);
            } else {
                nicknames.put(user, nickname);
                out.writeInt(1);
                out.writeUTF(nickname);
            }
            break;
        }
        case "addHighScore": {
            int score = in.readInt();
            in.readUTF();
            in.readUTF();
            if (!nicknames.containsKey(user)) {
                out.writeInt(-1);
            } else {
                table.merge(user, score, Math::max);
                out.writeInt(ranking(table).indexOf(user) + 1);
                out.writeUTF(nicknames.get(user));
            }
            break;
        }
        case "getHighScore": {
            int start = in.readInt();
            int count = in.readInt();
            in.readUTF();
            List<String> ranking = ranking(table);
            List<String> page = ranking.subList(Math.min(start, ranking.size()), Math.min(start + count, ranking.size()));
            out.writeInt(0);
            out.writeInt(page.size());
            for (String id : page) {
                out.writeUTF(nicknames.get(id));
                out.writeInt(table.get(id));
            }
            out.writeInt(ranking.indexOf(user) + 1);
            break;
        }
        case "M7RecommendGame": {
            List<String> others = new ArrayList<>();
            for (String[] entry : GAMES)
                if (!entry[0].equals(String.valueOf(game)))
                    others.add(entry[1]);
            out.writeInt(1);
            out.writeInt(others.size());
            for (String name : others)
                out.writeUTF(name);
            break;
        }
        case "RATEGAME": {
            int rating = in.readInt();
            boolean valid = rating >= 1 && rating <= 10;
            if (valid)
                ratings.computeIfAbsent(game, g -> new ArrayList<>()).add(rating);
            out.writeInt(valid ? rating : 0);
            break;
        }
        default:
            throw new IOException("unknown method " + method);
        }
    }

    /** User ids, best score first. */
    static List<String> ranking(Map<String, Integer> table) {
        List<String> ids = new ArrayList<>(table.keySet());
        ids.sort((a, b) -> table.get(b) - table.get(a));
        return ids;
    }
}
