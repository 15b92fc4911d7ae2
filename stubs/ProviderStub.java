/*
 * Stand-in for the provider's servers, which can't be had here (the README names it). One process serves:
 * - the API (sign-in, server list, public IP) on 127.0.0.1:API_PORT:
 *   POST /login   the account of the name given, with 1 connection and an expiry time that has already passed;
 *   GET  /servers the server list in servers.json beside this file;
 *   GET  /ip      the caller's own address, located at the city of the node at that address;
 *   GET  /drop    drops every open VPN link;
 * - the VPN server: accepts plain TCP links on the address of each live node (status "1") at VPN_PORT and holds
 *   them open until /drop. It speaks no SSTP: the app's service stands in a plain TCP link for the tunnel.
 * Run from the project's root: java stubs/ProviderStub.java [API_PORT [VPN_PORT]] (18080 and 18443 by default).
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ProviderStub {
    static final List<Socket> links = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        int apiPort = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        int vpnPort = args.length > 1 ? Integer.parseInt(args[1]) : 18443;
        String servers = Files.readString(Path.of("stubs", "servers.json"));
        Map<String, String> cityOfAddress = new HashMap<>();
        Matcher node = Pattern.compile("\"city\": \"([^\"]*)\", \"address\": \"([^\"]+)\", \"status\": \"([^\"]*)\"")
                .matcher(servers);
        while (node.find()) {
            cityOfAddress.put(node.group(2), node.group(1));
            if (node.group(3).equals("1")) {
                listen(new ServerSocket(vpnPort, 50, InetAddress.getByName(node.group(2))));
            }
        }

        HttpServer api = HttpServer.create(new InetSocketAddress("127.0.0.1", apiPort), 0);
        api.createContext("/servers", exchange -> answer(exchange, servers));
        api.createContext("/ip", exchange -> {
            String ip = exchange.getRemoteAddress().getAddress().getHostAddress();
            String city = cityOfAddress.get(ip);
            answer(exchange, city == null ? "null" : "{\"ip\": \"" + ip + "\", \"location\": \"" + city + "\"}");
        });
        api.createContext("/login", exchange -> {
            Map<String, String> form = new HashMap<>();
            for (String field : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                String[] pair = field.split("=", 2);
                form.put(pair[0], pair.length > 1 ? URLDecoder.decode(pair[1], StandardCharsets.UTF_8) : "");
            }
            String expired = LocalDateTime.now().minusDays(1).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
            answer(exchange, "{\"username\": \"" + form.get("username") + "\", \"num\": \"1\", \"time\": \"" + expired + "\"}");
        });
        api.createContext("/drop", exchange -> {
            synchronized (links) {
                for (Socket link : links) {
                    link.close();
                }
                links.clear();
            }
            answer(exchange, "null");
        });
        api.start();
        System.out.println("ProviderStub: API on 127.0.0.1:" + apiPort + ", VPN links on port " + vpnPort);
    }

    static void listen(ServerSocket server) {
        new Thread(() -> {
            try {
                while (true) {
                    Socket link = server.accept();
                    synchronized (links) {
                        links.add(link);
                    }
                }
            } catch (IOException e) {
                System.err.println("ProviderStub: " + e);
            }
        }).start();
    }

    static void answer(HttpExchange exchange, String data) throws IOException {
        byte[] body = ("{\"msg\": \"ok\", \"data\": " + data + "}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
