package j.g.x0.a.b.a.model;

/**
 * The texts of a token share dialog: its title, the token content to copy and a tip on how to use it.
 */
public class ShareTokenConfig {
    public String title;
    public String content;
    public String tips;
}
