package sg.bigo.ads.content;

/**
 * What an ad session shows.
 */
public class AdContent {
}
