/*
 * Stand-in for the three-word engine SDK (package com.elnevia.javasdk), which is not served anywhere.
 * Own design: one language pack, read from languages/<code>/pack.txt of the data folder.
 */
package com.elnevia.javasdk;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

/**
 * A pack holds small tables of word parts; its word list is every combination the pack's
 * "words" lines name, sorted. Square number x gets the digits (base N, N words) of
 * y = (a * x + b) mod N^3, a and b drawn from the pack's seed, so squares side by side get
 * unrelated words; the inverse turns words back into x, and a y whose x is past the last square
 * names nothing.
 *
 * <pre>
 * language zh             code of the language
 * version 2026.12         version of the pack
 * seed 17                 seed of the square-to-words mixing
 * part NAME item item...  a table of parts (repeatable)
 * chars NAME 红黄蓝...     a table whose items are single characters
 * words NAME NAME...      every word made of one item of each table, in order (repeatable)
 * place ID name...        the name of place ID of geo.txt in this language
 * </pre>
 */
final class LanguagePack {
  final String code;
  final String version;
  final String[] words;
  final Map<String, String> placeNames = new HashMap<>();
  private final Map<String, Integer> index = new HashMap<>();
  private final BigInteger n;
  private final BigInteger n2;
  private final BigInteger m;
  private final BigInteger a;
  private final BigInteger b;
  private final BigInteger aInverse;
  private final BigInteger squares;
  /** Longest typo accepted in one word: 1 for words of a few characters (e.g. Chinese), else 2. */
  final int maxTypos;

  private LanguagePack(String code, String version, long seed, String[] words, long squares) {
    this.code = code;
    this.version = version;
    this.words = words;
    for (int i = 0; i < words.length; i++) {
      index.put(words[i], i);
    }
    n = BigInteger.valueOf(words.length);
    n2 = n.multiply(n);
    m = n2.multiply(n);
    this.squares = BigInteger.valueOf(squares);
    BigInteger candidate = new BigDecimal(m).multiply(new BigDecimal("0.6180339887498949")).toBigInteger()
        .add(BigInteger.valueOf(seed));
    while (!candidate.gcd(m).equals(BigInteger.ONE)) {
      candidate = candidate.add(BigInteger.ONE);
    }
    a = candidate;
    aInverse = a.modInverse(m);
    b = new BigDecimal(m).multiply(new BigDecimal("0.3183098861837907")).toBigInteger()
        .add(BigInteger.valueOf(seed * 7919)).mod(m);
    int total = 0;
    for (String w : words) {
      total += w.length();
    }
    maxTypos = total / Math.max(1, words.length) <= 3 ? 1 : 2;
  }

  static String text(File file) throws IOException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (InputStream in = new FileInputStream(file)) {
      byte[] buffer = new byte[8192];
      for (int n; (n = in.read(buffer)) > 0; ) {
        bytes.write(buffer, 0, n);
      }
    }
    return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
  }

  static LanguagePack read(String text, String file, long squares) throws IOException {
    String code = null;
    String version = "0";
    long seed = 1;
    Map<String, List<String>> parts = new LinkedHashMap<>();
    List<String[]> products = new ArrayList<>();
    Map<String, String> places = new HashMap<>();
    try (BufferedReader in = new BufferedReader(new StringReader(text))) {
      String line;
      while ((line = in.readLine()) != null) {
        line = line.trim();
        if (line.isEmpty() || line.startsWith("#")) {
          continue;
        }
        String[] f = line.split("\\s+");
        switch (f[0]) {
          case "language":
            code = f[1];
            break;
          case "version":
            version = f[1];
            break;
          case "seed":
            seed = Long.parseLong(f[1]);
            break;
          case "part":
            parts.computeIfAbsent(f[1], k -> new ArrayList<>()).addAll(Arrays.asList(f).subList(2, f.length));
            break;
          case "chars":
            List<String> items = parts.computeIfAbsent(f[1], k -> new ArrayList<>());
            for (int i = 2; i < f.length; i++) {
              f[i].codePoints().forEach(cp -> items.add(new String(Character.toChars(cp))));
            }
            break;
          case "words":
            products.add(Arrays.copyOfRange(f, 1, f.length));
            break;
          case "place":
            places.put(f[1], line.substring(line.indexOf(f[1], "place".length()) + f[1].length()).trim());
            break;
          default:
            throw new IOException(file + ": unknown line " + line);
        }
      }
    }
    if (code == null) {
      throw new IOException(file + ": no language line");
    }
    TreeSet<String> all = new TreeSet<>();
    for (String[] product : products) {
      List<String> made = new ArrayList<>();
      made.add("");
      for (String name : product) {
        List<String> items = parts.get(name);
        if (items == null) {
          throw new IOException(file + ": no part " + name);
        }
        List<String> next = new ArrayList<>(made.size() * items.size());
        for (String prefix : made) {
          for (String item : items) {
            next.add(prefix + item);
          }
        }
        made = next;
      }
      for (String w : made) {
        all.add(w.toLowerCase(Locale.ROOT));
      }
    }
    double cube = Math.pow(all.size(), 3);
    if (cube < squares) {
      throw new IOException(file + ": " + all.size() + " words are too few to name every square");
    }
    LanguagePack pack = new LanguagePack(code, version, seed, all.toArray(new String[0]), squares);
    pack.placeNames.putAll(places);
    return pack;
  }

  int indexOf(String word) {
    Integer i = index.get(word);
    return i == null ? -1 : i;
  }

  /** The three words of square x. */
  String words(long x) {
    BigInteger y = a.multiply(BigInteger.valueOf(x)).add(b).mod(m);
    BigInteger[] q = y.divideAndRemainder(n2);
    BigInteger[] r = q[1].divideAndRemainder(n);
    return words[q[0].intValue()] + "." + words[r[0].intValue()] + "." + words[r[1].intValue()];
  }

  /** The square named by three word numbers, or -1 when they name none. */
  long square(int w1, int w2, int w3) {
    BigInteger y = BigInteger.valueOf(w1).multiply(n2).add(BigInteger.valueOf(w2).multiply(n)).add(BigInteger.valueOf(w3));
    BigInteger x = aInverse.multiply(y.subtract(b)).mod(m);
    return x.compareTo(squares) < 0 ? x.longValue() : -1;
  }

  /**
   * Words close to a typed part: cost 0 for the word itself, 2 per typo (insert, delete, change or
   * swap of neighbours), 1 for a longer word the part begins (when completing is allowed).
   * Returned as {word, cost} pairs, cheapest first, at most limit of them.
   */
  List<int[]> near(String part, boolean complete, int limit) {
    List<int[]> found = new ArrayList<>();
    int max = part.length() <= 3 ? Math.min(1, maxTypos) : maxTypos;
    int[][] rows = new int[3][part.length() + max + 2];
    for (int i = 0; i < words.length; i++) {
      String w = words[i];
      if (complete && w.length() > part.length() && w.startsWith(part)) {
        found.add(new int[] {i, 1});
        continue;
      }
      if (Math.abs(w.length() - part.length()) > max) {
        continue;
      }
      int d = typos(part, w, max, rows);
      if (d <= max) {
        found.add(new int[] {i, 2 * d});
      }
    }
    found.sort((p, q) -> p[1] != q[1] ? Integer.compare(p[1], q[1]) : Integer.compare(p[0], q[0]));
    return found.size() > limit ? new ArrayList<>(found.subList(0, limit)) : found;
  }

  /** Edit distance with swaps of neighbours (optimal string alignment), or max + 1 once over max. */
  static int typos(String s, String t, int max, int[][] rows) {
    int ls = s.length();
    int lt = t.length();
    int[] prev2 = rows[0];
    int[] prev = rows[1];
    int[] cur = rows[2];
    for (int j = 0; j <= lt; j++) {
      prev[j] = j;
    }
    for (int i = 1; i <= ls; i++) {
      cur[0] = i;
      int best = cur[0];
      for (int j = 1; j <= lt; j++) {
        int cost = s.charAt(i - 1) == t.charAt(j - 1) ? 0 : 1;
        int v = Math.min(Math.min(prev[j] + 1, cur[j - 1] + 1), prev[j - 1] + cost);
        if (i > 1 && j > 1 && s.charAt(i - 1) == t.charAt(j - 2) && s.charAt(i - 2) == t.charAt(j - 1)) {
          v = Math.min(v, prev2[j - 2] + 1);
        }
        cur[j] = v;
        best = Math.min(best, v);
      }
      if (best > max) {
        return max + 1;
      }
      int[] tmp = prev2;
      prev2 = prev;
      prev = cur;
      cur = tmp;
    }
    return prev[lt];
  }
}
