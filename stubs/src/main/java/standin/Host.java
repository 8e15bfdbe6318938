// Stand-in for the Bamboo server: loads the plug-ins and does the server's part for them, no more.
package standin;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.atlassian.bamboo.configuration.GlobalAdminAction;
import com.atlassian.bamboo.exception.WebValidationException;
import com.atlassian.bamboo.plan.PlanKeys;
import com.atlassian.bamboo.plan.PlanResultKey;
import com.atlassian.bamboo.rest.common.RestAuthenticationContext;
import com.atlassian.bamboo.rest.common.exception.NotAuthorizedException;
import com.atlassian.bamboo.security.acegi.acls.BambooPermission;
import com.atlassian.bamboo.ww2.BambooActionSupport;
import com.atlassian.bamboo.ww2.aware.permissions.PlanViewConfigurationSecurityAware;
import com.atlassian.plugin.web.Condition;
import com.atlassian.sal.api.message.I18nResolver;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import freemarker.template.Configuration;

import java.io.IOException;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;
import javax.xml.parsers.DocumentBuilderFactory;

import org.glassfish.jersey.server.ContainerFactory;
import org.glassfish.jersey.server.ResourceConfig;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.ClassPathBeanDefinitionScanner;
import org.springframework.core.type.filter.AnnotationTypeFilter;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Stands in for the Bamboo server with one JDK HttpServer on the loopback address. Each plug-in
 * gets its own URLClassLoader and Spring context, not an OSGi bundle. Only its i18n resources and
 * its rest, xwork and web-item modules are read, so other modules in atlassian-plugin.xml have no
 * effect here.
 */
public final class Host {
    /** The user of the current request, from HTTP Basic; null is the anonymous user. */
    private static final ThreadLocal<String> USER = new ThreadLocal<>();

    private final InMemoryBamboo bamboo;
    private final Map<String, Page> pages = new HashMap<>();
    private final List<WebItem> webItems = new ArrayList<>();

    private Host(InMemoryBamboo bamboo) {
        this.bamboo = bamboo;
    }

    /** Arguments: the data file, then the plug-in jars or class folders. The setting "port" picks the port. */
    public static void main(String[] args) throws Exception {
        HttpServer server = start(Path.of(args[0]), Integer.getInteger("port", 8085), Arrays.copyOfRange(args, 1, args.length));
        System.out.println("Listening on http://127.0.0.1:" + server.getAddress().getPort());
    }

    /** Port 0 takes a free port. */
    public static HttpServer start(Path data, int port, String... plugins) throws Exception {
        Host host = new Host(new InMemoryBamboo(Files.readAllLines(data)));
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        for (String plugin : plugins) {
            host.load(plugin, server);
        }
        server.createContext("/", host.loggedIn(host::web));
        server.start();
        return server;
    }

    /**
     * A Spring context for the plug-in, with the server's components and the plug-in's components and
     * REST resources, scanned from the package its key names; then its modules.
     */
    private void load(String plugin, HttpServer server) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {Path.of(plugin).toUri().toURL()}, Host.class.getClassLoader());
        Element descriptor = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(loader.findResource("atlassian-plugin.xml").toString()).getDocumentElement();
        AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext();
        context.setClassLoader(loader);
        context.getBeanFactory().registerSingleton("bamboo", bamboo);
        context.getBeanFactory().registerSingleton("restAuthenticationContext", (RestAuthenticationContext) () -> USER::get);
        for (Element resource : elements(descriptor, "resource")) {
            if ("i18n".equals(resource.getAttribute("type"))) {
                ResourceBundle bundle = ResourceBundle.getBundle(resource.getAttribute("location"), Locale.ROOT, loader);
                context.getBeanFactory().registerSingleton("i18nResolver", (I18nResolver) bundle::getString);
            }
        }
        ClassPathBeanDefinitionScanner scanner = new ClassPathBeanDefinitionScanner(context);
        scanner.addIncludeFilter(new AnnotationTypeFilter(javax.ws.rs.Path.class));
        scanner.scan(descriptor.getAttribute("key"));
        context.refresh();

        for (Element rest : elements(descriptor, "rest")) {
            String restPackage = text(rest, "package");
            ResourceConfig config = new ResourceConfig().register(new ExceptionMapper<Exception>() {
                @Override
                public Response toResponse(Exception e) {
                    return e instanceof WebApplicationException ? ((WebApplicationException) e).getResponse()
                            : Response.status(e instanceof WebValidationException ? 400 : e instanceof NotAuthorizedException ? 401 : 500)
                                    .entity(String.valueOf(e.getMessage())).type("text/plain").build();
                }
            });
            context.getBeansWithAnnotation(javax.ws.rs.Path.class).values().stream()
                    .filter(resource -> resource.getClass().getPackageName().startsWith(restPackage)).forEach(config::register);
            server.createContext("/rest" + rest.getAttribute("path") + "/" + rest.getAttribute("version"),
                    loggedIn(ContainerFactory.createContainer(HttpHandler.class, config)));
        }
        Configuration freemarker = new Configuration(Configuration.VERSION_2_3_34);
        freemarker.setClassLoaderForTemplateLoading(loader, "");
        for (Element xwork : elements(descriptor, "xwork")) {
            for (Element xworkPackage : elements(xwork, "package")) {
                for (Element action : elements(xworkPackage, "action")) {
                    pages.put(xworkPackage.getAttribute("namespace") + "/" + action.getAttribute("name") + ".action",
                            new Page(context, freemarker, loader.loadClass(action.getAttribute("class")), text(action, "result")));
                }
            }
        }
        for (Element webItem : elements(descriptor, "web-item")) {
            Condition condition = null;
            // Only the last condition element found is kept, including nested ones, since
            // getElementsByTagName searches all descendants, and any invert attribute is not read.
            // The plugin framework, by contrast, requires every condition of a web item to pass.
            for (Element element : elements(webItem, "condition")) {
                condition = (Condition) context.getAutowireCapableBeanFactory().createBean(loader.loadClass(element.getAttribute("class")));
                condition.init(elements(element, "param").stream()
                        .collect(Collectors.toMap(param -> param.getAttribute("name"), param -> param.getAttribute("value"))));
            }
            webItems.add(new WebItem(webItem.getAttribute("section"), webItem.getAttribute("name"), text(webItem, "link"), condition));
        }
    }

    /** Sets USER from valid HTTP Basic credentials, or to the anonymous user without any; challenges wrong ones. */
    private HttpHandler loggedIn(HttpHandler handler) {
        return exchange -> {
            String header = exchange.getRequestHeaders().getFirst("Authorization");
            String[] credentials = header == null ? null : new String(Base64.getDecoder().decode(header.substring(6)), UTF_8).split(":", 2);
            if (credentials != null && (credentials.length < 2 || !bamboo.isPassword(credentials[0], credentials[1]))) {
                send(exchange, 401, "Log in, please.");
                return;
            }
            USER.set(credentials == null ? null : credentials[0]);
            handler.handle(exchange);
        };
    }

    /**
     * An action at {namespace}/{name}.action, with the access its type declares, or a page that lists
     * the web items of a plan (/browse/PROJ-PLAN), a build result (/browse/PROJ-PLAN-12) or /admin.
     */
    private void web(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        Map<String, String> parameters = query == null ? Map.of() : Arrays.stream(query.split("&")).map(pair -> pair.split("=", 2))
                .collect(Collectors.toMap(pair -> URLDecoder.decode(pair[0], UTF_8),
                        pair -> pair.length > 1 ? URLDecoder.decode(pair[1], UTF_8) : "", (first, last) -> last));
        Page page = pages.get(path);
        String user = USER.get();
        try {
            if (page != null) {
                Object action = page.context().getAutowireCapableBeanFactory().createBean(page.type());
                boolean allowed = action instanceof GlobalAdminAction ? bamboo.isAdmin(user) : !(action instanceof PlanViewConfigurationSecurityAware)
                        || bamboo.hasPermission(user, BambooPermission.READ, bamboo.getPlanByKey(PlanKeys.getPlanKey(parameters.get("buildKey"))));
                if (!allowed) {
                    // Answers 401 or 403 directly, whereas Bamboo's own pages send an anonymous
                    // user to the login page.
                    send(exchange, user == null ? 401 : 403, "You may not open this page.");
                    return;
                }
                BeanWrapper properties = new BeanWrapperImpl(action);
                parameters.keySet().stream().filter(properties::isWritableProperty).forEach(name -> properties.setPropertyValue(name, parameters.get(name)));
                ((BambooActionSupport) action).execute();
                StringWriter html = new StringWriter();
                page.freemarker().getTemplate(page.template()).process(Map.of("action", action), html);
                send(exchange, 200, html.toString());
            } else if (path.equals("/admin")) {
                send(exchange, 200, menu("Administration", "system.admin/plugins", Map.of()));
            } else if (path.startsWith("/browse/")) {
                String key = path.substring("/browse/".length());
                Map<String, Object> context = new HashMap<>(Map.of("planKey", key, "buildKey", key));
                String section = "chain.subMenu/chain";
                try {
                    PlanResultKey result = PlanKeys.getPlanResultKey(key);
                    String planKey = result.getPlanKey().getKey();
                    context.putAll(Map.of("planKey", planKey, "buildKey", planKey, "buildNumber", "" + result.getBuildNumber()));
                    section = "chainResults.subMenu/chainResults";
                } catch (IllegalArgumentException e) {
                    // a plan's key
                }
                send(exchange, 200, menu(key, section, context));
            } else {
                send(exchange, 404, "Not found.");
            }
        } catch (Exception e) {
            send(exchange, 500, String.valueOf(e));
        }
    }

    /** The web items of the section that their conditions show, ${name} in their links taken from the context. */
    private String menu(String title, String section, Map<String, Object> context) {
        // Builds a bare list of links, not Bamboo's full page. Web items keep the order in which
        // they were loaded and are not sorted by their weight attribute.
        StringBuilder html = new StringBuilder("<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1><ul>");
        for (WebItem webItem : webItems) {
            if (webItem.section().equals(section) && (webItem.condition() == null || webItem.condition().shouldDisplay(context))) {
                String link = webItem.link();
                for (Map.Entry<String, Object> entry : context.entrySet()) {
                    link = link.replace("${" + entry.getKey() + "}", entry.getValue().toString());
                }
                html.append("<li><a href=\"").append(link).append("\">").append(webItem.name()).append("</a></li>");
            }
        }
        return html.append("</ul></body></html>").toString();
    }

    private static void send(HttpExchange exchange, int status, String html) throws IOException {
        byte[] body = html.getBytes(UTF_8);
        if (status == 401) {
            exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"Bamboo\"");
        }
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private static String text(Element parent, String tag) {
        return elements(parent, tag).get(0).getTextContent().trim();
    }

    private static List<Element> elements(Element parent, String tag) {
        NodeList nodes = parent.getElementsByTagName(tag);
        return IntStream.range(0, nodes.getLength()).mapToObj(i -> (Element) nodes.item(i)).collect(Collectors.toList());
    }

    private record Page(AnnotationConfigApplicationContext context, Configuration freemarker, Class<?> type, String template) {}

    private record WebItem(String section, String name, String link, Condition condition) {}
}
