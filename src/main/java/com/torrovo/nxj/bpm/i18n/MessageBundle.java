/*
 * Looks up localized message strings from a ResourceBundle named after a given class and formats
 * them with MessageFormat. A missing bundle or key falls back to a caller's default, or to a
 * bracketed placeholder built from the key and arguments, and is logged. The static msg instance,
 * built for this class itself, supplies the wording of those log lines and placeholders. Its
 * bootstrapping flag stops its own lookups from logging back through msg.
 */
package com.torrovo.nxj.bpm.i18n;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MessageBundle implements Serializable {

    private static Log log = LogFactory.getLog(MessageBundle.class);
    /**
     * Bundle of this class's own messages (err.*, default.*, debug.value); if that bundle is
     * missing, every call made on it returns the inline default text.
     */
    private static MessageBundle msg = create(MessageBundle.class);

    public static MessageBundle create(Class clazz) {
        return new MessageBundle(clazz, Locale.getDefault());
    }

    protected MessageBundle(Class clazz, Locale locale) {
        // The bundle of this class itself must not debug-log through msg, which refers back to it
        if (clazz == getClass()) {
            bootstrapping = true; 
        }
        this.name = clazz.getName();
        this.locale = locale;
        try {
            // A missing bundle is not an error here: resources stays null, and every later lookup
            // takes the fallback path instead of throwing.
            resources = ResourceBundle.getBundle(name, locale);
        } catch (MissingResourceException e) {
            resources = null;
        }
    }  

    // The resource bundle is not serializable: it is looked up again
    private void readObject(ObjectInputStream in)
        throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        try {
            // defaultReadObject has already restored name and locale, which this lookup needs;
            // resources is transient, so it must be rebuilt here.
            resources = ResourceBundle.getBundle(name, locale);
        } catch (MissingResourceException e) {
            resources = null;
        }
    }

    public String getName() {
        return name;
    }    

    /**
     * Returns the raw string with no MessageFormat processing, so quotes and braces come back as
     * written; a failed lookup warns and returns, e.g., "[MESSAGE:title]" for key "title".
     */
    public String get(String key) {

        if (resources == null) {
            // The doubled apostrophe is MessageFormat escaping and formats as one quote.
            String err = msg.getWithDefault("err.missingBundle", "Can''t find message \"{0}\" - bundle \"{1}\" not found", new Object[] {
                key,
                name
            });
            log.warn(err);
            return errorValue(key);
        } 

        String value = null;
        try {
            // getString throws rather than returning null for an unknown key; the empty catch
            // leaves value null so one check covers both cases.
            value = resources.getString(key);
        } catch (MissingResourceException e) {}
        if (value == null) {
            String err = msg.getWithDefault("err.missingMessage", "Can''t find message \"{0}\" in bundle \"{1}\"", new Object[] {
                key,
                name
            });
            log.warn(err);
            return errorValue(key);        
        }

        return value;
    }

   public String get(String key, Object arg) {

        if (resources == null) {
            String err = msg.getWithDefault("err.missingBundle", "Can''t find message \"{0}\" - bundle \"{1}\" not found", new Object[] {
                key,
                name
            });
            log.warn(err);
            return errorValue(key, new Object[]{arg});
        } 

        // A null default makes a missing key show up as a null pattern; this path also emits the
        // debug lines of getWithDefault.
        String pattern = getWithDefault(key, null);
        if (pattern == null) {
            String err = msg.getWithDefault("err.missingMessage", "Can''t find message \"{0}\" in bundle \"{1}\"", new Object[] {
                key,
                name
            });
            log.warn(err);
            return errorValue(key, new Object[]{arg});        
        }

        // Wrapping the single argument lets the pattern refer to it as {0}.
        return format(pattern, new Object[]{arg});
    }

    public String get(String key, Object[] args) {

        if (resources == null) {
            String err = msg.getWithDefault("err.missingBundle", "Can''t find message \"{0}\" - bundle \"{1}\" not found", new Object[] {
                key,
                name
            });
            log.warn(err);
            return errorValue(key, args);
        } 

        String pattern = getWithDefault(key, null);
        if (pattern == null) {
            String err = msg.getWithDefault("err.missingMessage", "Can''t find message \"{0}\" in bundle \"{1}\"", new Object[] {
                key,
                name
            });
            log.warn(err);
            return errorValue(key, args);        
        }

        return format(pattern, args);
    }

    /**
     * Never warns: a missing bundle or key yields defaultValue, which may be null. Without the
     * bootstrapping check, msg calling its own getWithDefault here would recurse without end.
     */
    public String getWithDefault(String key, String defaultValue) {

        if (resources == null) {
            if (log.isDebugEnabled() && !bootstrapping) {
                log.debug(msg.getWithDefault("default.missingBundle", "Using default value for \"{0}\" - bundle \"{1}\" not found", new Object[] {
                    key,
                    name
                }));
            }
            return defaultValue;
        } 

        String value = null;
        try {
            value = resources.getString(key);
        } catch (MissingResourceException e) {}
        if (value == null) {
            if (log.isDebugEnabled() && !bootstrapping) {
                log.debug(msg.getWithDefault("default.missingMessage", "Using default value for \"{0}\" in bundle \"{1}\"", new Object[] {
                    key,
                    name
                }));
            }
            value = defaultValue;
        }

        // Logs every resolved value, defaults included, e.g. "title=Orders in com.example.View".
        if (log.isDebugEnabled() && !bootstrapping) {
            log.debug(msg.getWithDefault("debug.value", "{0}={1} in {2}", new Object[] {
                key,
                value,
                name
            }));
        }

        return value;
    }  

    public String getWithDefault(String key, String defaultValue, Object arg) {

        // The default is itself treated as a MessageFormat pattern, so its quotes and braces must
        // follow pattern syntax.
        String pattern = getWithDefault(key, defaultValue);
        Object[] args = new Object[] { arg };
        return format(pattern, args);

    } 

    public String getWithDefault(String key, String defaultValue, Object[] args) {

        String pattern = getWithDefault(key, defaultValue);
        return format(pattern, args);

    } 

    protected String errorValue(String key) {
        // The placeholder wording comes from msg's bundle, but it is formatted with this
        // instance's locale.
        String pattern = msg.getWithDefault("err.value", "[MESSAGE:{0}]");
        return format(pattern, new Object[]{key});
    }    

    /**
     * Arguments are joined with commas; key "title" with args {"a", 3} gives
     * "[MESSAGE:title(a,3)]", and a null element appears as "null".
     */
    protected String errorValue(String key, Object[] args) {
        StringBuffer argsBuf = new StringBuffer();
        for (int i = 0; i < args.length; i++) {
            if (i != 0) argsBuf.append(",");
            if (args[i] instanceof String) {
                argsBuf.append((String)args[i]);
            } else {
                argsBuf.append(String.valueOf(args[i]));
            }  
        }
        String argsString = argsBuf.toString();
        String pattern = msg.getWithDefault("err.values", "[MESSAGE:{0}({1})]");
        return format(pattern, new Object[]{key, argsString});
    }        

    protected String format(String pattern, Object[] args) {

        // A null pattern, such as a null default with a missing key, is passed through as null
        // instead of reaching the MessageFormat constructor.
        if (pattern == null) return null;
        MessageFormat formatter = new MessageFormat(pattern);
        formatter.setLocale(locale);
        return formatter.format(args);

    }


    protected String name;
    protected Locale locale;
    protected transient ResourceBundle resources;
    /**
     * True only for an instance built for MessageBundle itself; being non-transient, it survives
     * serialization.
     */
    protected boolean bootstrapping = false;
}
