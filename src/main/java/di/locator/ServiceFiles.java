package di.locator;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * Service resource files, as java.util.ServiceLoader reads them: a file named after the service
 * type under one of {@link #PREFIXES} lists implementation class names, one a line, with '#'
 * starting a comment.
 */
public final class ServiceFiles {
    public static final String[] PREFIXES = {"META-INF/services/"};

    /** Entries found per service type name; an empty list means no file names the type. */
    public static final Map<String, List<ServiceEntry>> ENTRY_CACHE = new HashMap<>();

    private ServiceFiles() {
    }

    /** One implementation named in a service file. */
    public static final class ServiceEntry {
        public final String className;
        public final URL source;

        public ServiceEntry(String className, URL source) {
            this.className = className;
            this.source = source;
        }
    }

    /** The class names listed in the file at url; an unreadable file gives none. */
    public static List<ServiceEntry> parseEntries(URL url) {
        List<ServiceEntry> entries = new LinkedList<>();
        try (InputStream in = url.openStream();
             BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                int comment = line.indexOf('#');
                if (comment >= 0) {
                    line = line.substring(0, comment);
                }
                line = line.trim();
                if (!line.isEmpty()) {
                    entries.add(new ServiceEntry(line, url));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return entries;
    }

    /**
     * Creates the listed implementations in order, each through its no-argument constructor;
     * entries whose class is missing, not of the service type or not creatable are skipped.
     */
    public static final class ServiceIterator<T> implements Iterator<T> {
        private final Iterator<ServiceEntry> entries;
        private final Class<T> type;
        private final ClassLoader classLoader;
        private T nextInstance;

        public ServiceIterator(List<ServiceEntry> entries, Class<T> type, ClassLoader classLoader) {
            this.entries = entries.iterator();
            this.type = type;
            this.classLoader = classLoader;
        }

        @Override
        public boolean hasNext() {
            while (nextInstance == null && entries.hasNext()) {
                ServiceEntry entry = entries.next();
                try {
                    Class<?> cls = Class.forName(entry.className, false, classLoader);
                    if (type.isAssignableFrom(cls)) {
                        nextInstance = type.cast(cls.getDeclaredConstructor().newInstance());
                    }
                } catch (ReflectiveOperationException | LinkageError e) {
                    e.printStackTrace();
                }
            }
            return nextInstance != null;
        }

        @Override
        public T next() {
            if (!hasNext()) {
                throw new NoSuchElementException();
            }
            T instance = nextInstance;
            nextInstance = null;
            return instance;
        }
    }
}
