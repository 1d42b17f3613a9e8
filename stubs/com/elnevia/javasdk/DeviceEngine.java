/*
 * Stand-in for the three-word engine SDK (package com.elnevia.javasdk), which is not served anywhere.
 * Own design: the engine over a data folder (geo.txt and languages/<code>/pack.txt), see README.txt
 * of the data folder.
 */
package com.elnevia.javasdk;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class DeviceEngine implements IEngine {
  static final String VERSION = "1.0.0-standin";
  static final double MAX_GRID_DIAGONAL_M = 4000;
  private static final int DEFAULT_RESULTS = 3;
  private static final int MAX_RESULTS = 100;
  private static final Pattern SEPARATORS = Pattern.compile("[.・。]");
  private static final Pattern SPOKEN_SEPARATORS = Pattern.compile("[\\s.・。,，]+");
  private static final Pattern HYPOTHESIS = Pattern.compile("\"_items\"\\s*:\\s*\\[(.*?)\\]", Pattern.DOTALL);
  private static final Pattern ORTHOGRAPHY = Pattern.compile("\"_orthography\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");
  /** Built once per process: the grid is the same for every data folder. */
  private static Grid sharedGrid;
  /** The last packs made, by the text of their pack.txt: a reload makes only new or changed packs again. */
  private static final Map<String, LanguagePack> madePacks = new LinkedHashMap<String, LanguagePack>(8, 0.75f, true) {
    @Override
    protected boolean removeEldestEntry(Map.Entry<String, LanguagePack> eldest) {
      return size() > 6;
    }
  };

  private final Grid grid;
  private final GeoTable geo;
  private final Map<String, LanguagePack> packs;

  private DeviceEngine(Grid grid, GeoTable geo, Map<String, LanguagePack> packs) {
    this.grid = grid;
    this.geo = geo;
    this.packs = packs;
  }

  static synchronized DeviceEngine load(String dataDir) throws FileNotFoundException {
    if (sharedGrid == null) {
      sharedGrid = new Grid();
    }
    File root = new File(dataDir == null ? "" : dataDir);
    File[] dirs = new File(root, "languages").listFiles(File::isDirectory);
    Map<String, LanguagePack> packs = new LinkedHashMap<>();
    GeoTable geo;
    try {
      geo = GeoTable.read(new File(root, "geo.txt"));
    } catch (IOException | RuntimeException e) {
      throw new FileNotFoundException("Unreadable geo.txt in " + root + ": " + e);
    }
    if (dirs != null) {
      Arrays.sort(dirs);
      for (File dir : dirs) {
        File file = new File(dir, "pack.txt");
        if (!file.isFile()) {
          continue;
        }
        try {
          String text = LanguagePack.text(file);
          LanguagePack pack = madePacks.get(text);
          if (pack == null) {
            pack = LanguagePack.read(text, file.getPath(), sharedGrid.size());
            madePacks.put(text, pack);
          }
          packs.put(pack.code, pack);
        } catch (IOException | RuntimeException e) {
          // A damaged pack is left out; the others still work.
          System.err.println("javasdk: skipping " + file + ": " + e);
        }
      }
    }
    if (packs.isEmpty()) {
      throw new FileNotFoundException("No language pack in " + new File(root, "languages"));
    }
    return new DeviceEngine(sharedGrid, geo, packs);
  }

  @Override
  public String version() {
    return VERSION;
  }

  @Override
  public String dataVersion() {
    StringBuilder s = new StringBuilder(geo.version).append(" (");
    String sep = "";
    for (LanguagePack p : packs.values()) {
      s.append(sep).append(p.code).append(' ').append(p.version);
      sep = ", ";
    }
    return s.append(')').toString();
  }

  @Override
  public Collection<String> availableLanguages() {
    return Collections.unmodifiableCollection(new ArrayList<>(packs.keySet()));
  }

  @Override
  public Optional<String> convertTo3WA(Coordinates coordinates, String language) {
    Coordinates.checked(coordinates);
    LanguagePack pack = language == null ? null : packs.get(language);
    if (pack == null) {
      return Optional.empty();
    }
    return Optional.of(pack.words(grid.index(coordinates.lat, coordinates.lng)));
  }

  @Override
  public Optional<Coordinates> convertToCoordinates(String threeWordAddress) {
    Located found = locate(threeWordAddress);
    return found == null ? Optional.empty() : Optional.of(grid.centre(found.square));
  }

  @Override
  public Optional<String> languageCode(String threeWordAddress) {
    Located found = locate(threeWordAddress);
    return found == null ? Optional.empty() : Optional.of(found.pack.code);
  }

  @Override
  public Optional<String> nearestPlace(Coordinates coordinates, String language) {
    Coordinates.checked(coordinates);
    LanguagePack pack = language == null ? null : packs.get(language);
    if (pack == null) {
      return Optional.empty();
    }
    return Optional.of(geo.nearestPlace(coordinates.lat, coordinates.lng, pack.placeNames));
  }

  @Override
  public String countryCode(Coordinates coordinates) {
    Coordinates.checked(coordinates);
    return geo.countryCode(coordinates.lat, coordinates.lng);
  }

  @Override
  public BoundingBox gridSquare(Coordinates coordinates) {
    Coordinates.checked(coordinates);
    double[] b = grid.bounds(grid.index(coordinates.lat, coordinates.lng));
    return new BoundingBox(new Coordinates(b[0], b[1]), new Coordinates(b[2], b[3]));
  }

  @Override
  public List<GridLine> gridSection(BoundingBox box) {
    if (box == null) {
      throw new IllegalArgumentException("No box");
    }
    Coordinates sw = Coordinates.checked(box.sw);
    Coordinates ne = Coordinates.checked(box.ne);
    if (sw.lat > ne.lat) {
      throw new IllegalArgumentException("South-west corner north of the north-east corner");
    }
    boolean wraps = sw.lng > ne.lng;
    double east = wraps ? ne.lng + 360 : ne.lng;
    double width = Grid.distanceM(ne.lat, 0, ne.lat, Math.min(180, east - sw.lng));
    width = Math.max(width, Grid.distanceM(sw.lat, 0, sw.lat, Math.min(180, east - sw.lng)));
    double height = Grid.distanceM(sw.lat, 0, ne.lat, 0);
    if (Math.hypot(width, height) > MAX_GRID_DIAGONAL_M) {
      throw new IllegalArgumentException("Box too large for grid lines: " + Math.round(Math.hypot(width, height)) + " m across");
    }
    List<GridLine> lines = new ArrayList<>();
    if (wraps) {
      addLines(lines, sw.lat, sw.lng, ne.lat, 180);
      addLines(lines, sw.lat, -180, ne.lat, ne.lng);
    } else {
      addLines(lines, sw.lat, sw.lng, ne.lat, ne.lng);
    }
    return lines;
  }

  /** Row edges across the box, then the column edges of each band inside it. */
  private void addLines(List<GridLine> lines, double south, double west, double north, double east) {
    int firstRow = Grid.row(south);
    int lastRow = Grid.row(north);
    for (int r = firstRow; r <= lastRow + 1; r++) {
      double lat = -90 + r * Grid.ROW_DEG;
      if (lat >= south && lat <= north) {
        lines.add(new GridLine(new Coordinates(lat, west), new Coordinates(lat, east)));
      }
    }
    for (int band = firstRow / Grid.ROWS_PER_BAND; band <= lastRow / Grid.ROWS_PER_BAND; band++) {
      double bandSouth = Math.max(south, -90 + band * Grid.ROWS_PER_BAND * Grid.ROW_DEG);
      double bandNorth = Math.min(north, -90 + (band + 1) * Grid.ROWS_PER_BAND * Grid.ROW_DEG);
      long n = grid.columns(band);
      long firstCol = (long) Math.ceil((west + 180) / 360 * n);
      for (long c = firstCol; ; c++) {
        double lng = -180 + c * 360.0 / n;
        if (lng > east) {
          break;
        }
        lines.add(new GridLine(new Coordinates(bandSouth, lng), new Coordinates(bandNorth, lng)));
      }
    }
  }

  @Override
  public List<Suggestion> autosuggest(String input, AutosuggestOption... options) {
    Query q = new Query(options);
    List<Reading> readings = read(input, q.type);
    if (readings.isEmpty()) {
      return new ArrayList<>();
    }
    Map<String, Candidate> found = new HashMap<>();
    for (Reading reading : readings) {
      for (LanguagePack pack : languagesFor(reading.parts, q.fallback)) {
        collect(pack, reading, q.type == AutosuggestInputType.TEXT, found);
      }
    }
    List<Candidate> kept = new ArrayList<>();
    for (Candidate c : found.values()) {
      c.centre = grid.centre(c.square);
      if (!q.countries.isEmpty() && !q.countries.contains(geo.countryCode(c.centre.lat, c.centre.lng))) {
        continue;
      }
      if (q.circleCentre != null
          && Grid.distanceM(c.centre.lat, c.centre.lng, q.circleCentre.lat, q.circleCentre.lng) > q.circleKm * 1000) {
        continue;
      }
      if (q.focus != null) {
        c.focusDistance = Grid.distanceM(c.centre.lat, c.centre.lng, q.focus.lat, q.focus.lng);
      }
      kept.add(c);
    }
    // Best match first (an exact match of the whole address before any near one); the focus orders
    // matches of equal quality.
    kept.sort((x, y) -> x.cost != y.cost ? Integer.compare(x.cost, y.cost)
        : x.focusDistance != y.focusDistance ? Double.compare(x.focusDistance, y.focusDistance)
        : x.words.compareTo(y.words));
    List<Suggestion> result = new ArrayList<>();
    for (Candidate c : kept.subList(0, Math.min(q.nResults, kept.size()))) {
      result.add(new Suggestion(c.words, c.pack.code, geo.countryCode(c.centre.lat, c.centre.lng),
          Optional.of(geo.nearestPlace(c.centre.lat, c.centre.lng, c.pack.placeNames))));
    }
    return result;
  }

  /**
   * The ways to read the input as three words, each with its penalty. Typed text has one reading.
   * Voice input is the recogniser's result, {"_hypotheses":[{"_items":[{"_orthography":word},...]},...]}
   * best hypothesis first (each later one costs a little more), or else plain words.
   */
  private List<Reading> read(String input, AutosuggestInputType type) {
    List<Reading> readings = new ArrayList<>();
    if (input == null) {
      return readings;
    }
    String s = input.trim();
    if (type == AutosuggestInputType.TEXT) {
      s = s.toLowerCase(Locale.ROOT);
      if (s.startsWith("///")) {
        s = s.substring(3);
      }
      String[] parts = SEPARATORS.split(s, -1);
      if (parts.length == 3 && !parts[0].trim().isEmpty() && !parts[1].trim().isEmpty() && !parts[2].trim().isEmpty()) {
        readings.add(new Reading(Arrays.asList(parts[0].trim(), parts[1].trim(), parts[2].trim()), 0));
      }
      return readings;
    }
    if (s.startsWith("{")) {
      Matcher hypothesis = HYPOTHESIS.matcher(s);
      for (int rank = 0; hypothesis.find(); rank++) {
        List<String> words = new ArrayList<>();
        Matcher item = ORTHOGRAPHY.matcher(hypothesis.group(1));
        while (item.find()) {
          words.add(unescape(item.group(1)));
        }
        readSpoken(words, rank, readings);
      }
    } else {
      readSpoken(Arrays.asList(SPOKEN_SEPARATORS.split(s)), 0, readings);
    }
    return readings;
  }

  /**
   * Spoken words: every split of them, run together (as Chinese is spoken), into three words of a
   * pack; failing that, three spoken words as they are, or the sounds cut in three.
   */
  private void readSpoken(List<String> spoken, int penalty, List<Reading> readings) {
    List<String> t = new ArrayList<>();
    for (String token : spoken) {
      String w = token.trim().toLowerCase(Locale.ROOT);
      if (!w.isEmpty()) {
        t.add(w);
      }
    }
    String joined = String.join("", t);
    boolean found = false;
    for (int i = 1; i < joined.length() - 1; i++) {
      for (int j = i + 1; j < joined.length(); j++) {
        List<String> parts = Arrays.asList(joined.substring(0, i), joined.substring(i, j), joined.substring(j));
        if (locate(parts) != null) {
          readings.add(new Reading(parts, penalty));
          found = true;
        }
      }
    }
    if (found) {
      return;
    }
    if (t.size() == 3) {
      readings.add(new Reading(t, penalty));
    } else if (joined.length() >= 3) {
      int third = joined.length() / 3;
      readings.add(new Reading(Arrays.asList(joined.substring(0, third),
          joined.substring(third, joined.length() - third), joined.substring(joined.length() - third)), penalty));
    }
  }

  private static String unescape(String json) {
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < json.length(); i++) {
      char c = json.charAt(i);
      if (c == '\\' && i + 1 < json.length()) {
        char e = json.charAt(++i);
        if (e == 'u' && i + 4 < json.length()) {
          out.append((char) Integer.parseInt(json.substring(i + 1, i + 5), 16));
          i += 4;
        } else {
          out.append(e == 'n' ? '\n' : e == 't' ? '\t' : e);
        }
      } else {
        out.append(c);
      }
    }
    return out.toString();
  }

  /** Packs holding most of the parts exactly; else the fallback language; else every pack. */
  private Collection<LanguagePack> languagesFor(List<String> parts, String fallback) {
    List<LanguagePack> best = new ArrayList<>();
    int bestHits = 0;
    for (LanguagePack pack : packs.values()) {
      int hits = 0;
      for (String p : parts) {
        if (pack.indexOf(p) >= 0) {
          hits++;
        }
      }
      if (hits > bestHits) {
        best.clear();
        bestHits = hits;
      }
      if (hits == bestHits && hits > 0) {
        best.add(pack);
      }
    }
    if (!best.isEmpty()) {
      return best;
    }
    if (fallback != null && packs.containsKey(fallback)) {
      return Arrays.asList(packs.get(fallback));
    }
    return new ArrayList<>(packs.values());
  }

  /** Every triple of near words of the parts that names a square. */
  private void collect(LanguagePack pack, Reading reading, boolean completeLast, Map<String, Candidate> found) {
    List<String> parts = reading.parts;
    int exact = 0;
    for (String p : parts) {
      if (pack.indexOf(p) >= 0) {
        exact++;
      }
    }
    // Keep the product of the three lists small: few alternatives for parts typed right.
    int open = 3 - exact;
    int wide = open <= 1 ? 800 : open == 2 ? 80 : 30;
    List<List<int[]>> near = new ArrayList<>();
    for (int k = 0; k < 3; k++) {
      String p = parts.get(k);
      boolean complete = completeLast && k == 2;
      near.add(pack.near(p, complete, pack.indexOf(p) >= 0 && !complete ? 6 : wide));
    }
    for (int[] w1 : near.get(0)) {
      for (int[] w2 : near.get(1)) {
        for (int[] w3 : near.get(2)) {
          long square = pack.square(w1[0], w2[0], w3[0]);
          if (square < 0) {
            continue;
          }
          String words = pack.words[w1[0]] + "." + pack.words[w2[0]] + "." + pack.words[w3[0]];
          int cost = reading.penalty + w1[1] + w2[1] + w3[1];
          Candidate before = found.get(pack.code + ":" + words);
          if (before == null || before.cost > cost) {
            found.put(pack.code + ":" + words, new Candidate(pack, words, square, cost));
          }
        }
      }
    }
  }

  private Located locate(String threeWordAddress) {
    if (threeWordAddress == null) {
      return null;
    }
    String s = threeWordAddress.trim().toLowerCase(Locale.ROOT);
    if (s.startsWith("///")) {
      s = s.substring(3);
    }
    String[] parts = SEPARATORS.split(s, -1);
    if (parts.length != 3) {
      return null;
    }
    return locate(Arrays.asList(parts[0].trim(), parts[1].trim(), parts[2].trim()));
  }

  private Located locate(List<String> parts) {
    for (LanguagePack pack : packs.values()) {
      int w1 = pack.indexOf(parts.get(0));
      int w2 = pack.indexOf(parts.get(1));
      int w3 = pack.indexOf(parts.get(2));
      if (w1 >= 0 && w2 >= 0 && w3 >= 0) {
        long square = pack.square(w1, w2, w3);
        if (square >= 0) {
          return new Located(pack, square);
        }
      }
    }
    return null;
  }

  private static final class Reading {
    final List<String> parts;
    final int penalty;

    Reading(List<String> parts, int penalty) {
      this.parts = parts;
      this.penalty = penalty;
    }
  }

  private static final class Located {
    final LanguagePack pack;
    final long square;

    Located(LanguagePack pack, long square) {
      this.pack = pack;
      this.square = square;
    }
  }

  private static final class Candidate {
    final LanguagePack pack;
    final String words;
    final long square;
    final int cost;
    Coordinates centre;
    double focusDistance;

    Candidate(LanguagePack pack, String words, long square, int cost) {
      this.pack = pack;
      this.words = words;
      this.square = square;
      this.cost = cost;
    }
  }

  /** The options of one autosuggest call, checked. */
  private static final class Query {
    String fallback;
    Coordinates focus;
    int nFocus = -1;
    int nResults = DEFAULT_RESULTS;
    AutosuggestInputType type = AutosuggestInputType.TEXT;
    final Set<String> countries = new HashSet<>();
    Coordinates circleCentre;
    double circleKm;

    Query(AutosuggestOption[] options) {
      if (options == null) {
        options = new AutosuggestOption[0];
      }
      for (AutosuggestOption o : options) {
        if (o == null) {
          throw new IllegalArgumentException("Null option");
        }
        switch (o.kind) {
          case FALLBACK_LANGUAGE:
            fallback = (String) o.value;
            break;
          case FOCUS:
            focus = Coordinates.checked((Coordinates) o.value);
            break;
          case N_FOCUS_RESULTS:
            nFocus = (int) o.number;
            if (nFocus < 0) {
              throw new IllegalArgumentException("nFocusResults must not be negative: " + nFocus);
            }
            break;
          case N_RESULTS:
            nResults = (int) o.number;
            if (nResults < 1 || nResults > MAX_RESULTS) {
              throw new IllegalArgumentException("nResults must be 1.." + MAX_RESULTS + ": " + nResults);
            }
            break;
          case INPUT_TYPE:
            if (o.value == null) {
              throw new IllegalArgumentException("No input type");
            }
            type = (AutosuggestInputType) o.value;
            break;
          case CLIP_TO_COUNTRY:
            String code = (String) o.value;
            if (code == null || !code.matches("[A-Za-z]{2}")) {
              throw new IllegalArgumentException("Not a country code: " + code);
            }
            countries.add(code.toUpperCase(Locale.ROOT));
            break;
          case CLIP_TO_CIRCLE:
            circleCentre = Coordinates.checked((Coordinates) o.value);
            circleKm = o.number;
            if (!(circleKm > 0)) {
              throw new IllegalArgumentException("Circle radius must be positive: " + circleKm);
            }
            break;
          default:
            break;
        }
      }
      if (nFocus > nResults) {
        throw new IllegalArgumentException("nFocusResults " + nFocus + " over nResults " + nResults);
      }
    }
  }
}
