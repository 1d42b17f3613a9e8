/*
 * Stand-in for the VoCon speech recogniser and for the microphone (native Android libraries and a device,
 * neither of which can be had here). build/vocon.sh compiles this one file with gcc for the machine it runs
 * on and installs it under each library name that W3wNuance loads. It implements W3wNuance's five natives
 * and calls back its static methods as a recogniser would: prepareRecogniserFinished once the voice files
 * are there, signal levels while listening, the heard words (handleResults) and recogFinished at the end,
 * destroyedRecogniserFinished after a destroy.
 *
 * The microphone: what is said is the text of a transcript file named by the system property
 * vocon.transcript, or else by the environment variable VOCON_TRANSCRIPT, read anew at each start. Its first
 * line with words is what was said, further lines are alternatives the recogniser also heard (its n-best
 * list, best first); words are separated by spaces. No file, or no words in it, is silence: the recogniser
 * listens until its no-speech timeout and ends with a result that holds no hypotheses. A pcm file given to prepare is not
 * recognised (the stand-in only listens to the transcript).
 *
 * While listening it reports a level in dB every signal interval (setFxTimer, default 100 ms): silence
 * before and after the words, speech for two intervals a word. Then handleResults gets the JSON that
 * VoiceSearchActivity reads, {"_hypotheses":[{"_items":[{"_orthography":word},...]},...]}, and
 * recogFinished the number of hypotheses delivered (0 after silence or a cancel).
 */
#include <errno.h>
#include <jni.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <time.h>

#define TRANSCRIPT_PROPERTY "vocon.transcript"
#define TRANSCRIPT_ENV "VOCON_TRANSCRIPT"
#define MAX_TRANSCRIPT (64 * 1024)
#define DEFAULT_TICK_MS 100 /* signal-level interval while setFxTimer has not set one */
#define SILENCE_DB (-60)
#define SPEECH_DB (-20)
#define TICKS_PER_WORD 2
#define NO_SPEECH_TICKS 10
#define DESTROY_WAIT_MS 5000

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t wake = PTHREAD_COND_INITIALIZER; /* a cancel, or the worker going idle */
static JavaVM *vm;
static jclass nuance; /* global ref to W3wNuance, taken from the class the natives are called on */
static int prepared;
static int listening; /* a worker thread is running */
static int cancelled;
static pthread_t worker;
static long tick_ms = DEFAULT_TICK_MS;
static FILE *log_file;
static char *log_path;

/* ---- log file (the logPath given to prepare; closed with a .DONE marker beside it on destroy) ---- */

static void log_line(const char *fmt, ...) {
    if (!log_file) return;
    time_t now = time(NULL);
    struct tm tm;
    char stamp[32];
    strftime(stamp, sizeof stamp, "%Y-%m-%d %H:%M:%S", localtime_r(&now, &tm));
    fprintf(log_file, "%s ", stamp);
    va_list ap;
    va_start(ap, fmt);
    vfprintf(log_file, fmt, ap);
    va_end(ap);
    fputc('\n', log_file);
    fflush(log_file);
}

static void close_log(void) {
    if (!log_file) return;
    fclose(log_file);
    log_file = NULL;
    size_t n = strlen(log_path) + sizeof ".DONE";
    char *done = malloc(n);
    snprintf(done, n, "%s.DONE", log_path);
    FILE *f = fopen(done, "w");
    if (f) fclose(f);
    free(done);
}

/* ---- helpers ---- */

static char *copy_string(JNIEnv *env, jstring s) {
    if (!s) return NULL;
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    if (!c) return NULL;
    char *copy = strdup(c);
    (*env)->ReleaseStringUTFChars(env, s, c);
    return copy;
}

static int is_file(const char *path) {
    struct stat st;
    return path && stat(path, &st) == 0 && S_ISREG(st.st_mode);
}

static void throw_state(JNIEnv *env, const char *message) {
    jclass c = (*env)->FindClass(env, "java/lang/IllegalStateException");
    if (c) (*env)->ThrowNew(env, c, message);
}

/* A Java callback that throws is reported and does not stop the recogniser. */
static void call_static(JNIEnv *env, jclass cls, const char *name, const char *sig, ...) {
    jmethodID m = (*env)->GetStaticMethodID(env, cls, name, sig);
    if (m) {
        va_list ap;
        va_start(ap, sig);
        (*env)->CallStaticVoidMethodV(env, cls, m, ap);
        va_end(ap);
    }
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionDescribe(env);
        (*env)->ExceptionClear(env);
    }
}

/* The transcript setting: the system property, else the environment variable; NULL when neither is set. */
static char *transcript_path(JNIEnv *env) {
    char *path = NULL;
    jclass sys = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = sys ? (*env)->GetStaticMethodID(env, sys, "getProperty",
                                                    "(Ljava/lang/String;)Ljava/lang/String;") : NULL;
    if (get) {
        jstring key = (*env)->NewStringUTF(env, TRANSCRIPT_PROPERTY);
        jstring value = (jstring) (*env)->CallStaticObjectMethod(env, sys, get, key);
        if (!(*env)->ExceptionCheck(env)) path = copy_string(env, value);
    }
    if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
    if (path && !*path) {
        free(path);
        path = NULL;
    }
    const char *env_path = getenv(TRANSCRIPT_ENV);
    if (!path && env_path && *env_path) path = strdup(env_path);
    return path;
}

/* ---- what was heard: the transcript decoded into lines of words, as UTF-16 for the JVM ---- */

typedef struct {
    jchar *chars;
    size_t len, cap;
} text;

static void put(text *t, jchar c) {
    if (t->len == t->cap) {
        t->cap = t->cap ? t->cap * 2 : 256;
        t->chars = realloc(t->chars, t->cap * sizeof(jchar));
    }
    t->chars[t->len++] = c;
}

static void put_ascii(text *t, const char *s) {
    while (*s) put(t, (jchar) *s++);
}

static void put_code_point(text *t, unsigned long cp) {
    if (cp >= 0x10000) {
        cp -= 0x10000;
        put(t, (jchar) (0xD800 + (cp >> 10)));
        put(t, (jchar) (0xDC00 + (cp & 0x3FF)));
    } else {
        put(t, (jchar) cp);
    }
}

/* Decodes one UTF-8 sequence at *p (bad bytes become U+FFFD) and advances *p. */
static unsigned long next_code_point(const unsigned char **p, const unsigned char *end) {
    const unsigned char *s = *p;
    unsigned long cp;
    int extra;
    if (s[0] < 0x80) { cp = s[0]; extra = 0; }
    else if ((s[0] & 0xE0) == 0xC0) { cp = s[0] & 0x1F; extra = 1; }
    else if ((s[0] & 0xF0) == 0xE0) { cp = s[0] & 0x0F; extra = 2; }
    else if ((s[0] & 0xF8) == 0xF0) { cp = s[0] & 0x07; extra = 3; }
    else { *p = s + 1; return 0xFFFD; }
    if (extra && s + extra >= end) { *p = s + 1; return 0xFFFD; }
    for (int i = 1; i <= extra; i++) {
        if ((s[i] & 0xC0) != 0x80) { *p = s + 1; return 0xFFFD; }
        cp = (cp << 6) | (s[i] & 0x3F);
    }
    *p = s + extra + 1;
    return cp > 0x10FFFF ? 0xFFFD : cp;
}

static int is_space(unsigned long cp) {
    return cp == ' ' || cp == '\t' || cp == '\f' || cp == '\v' || cp == 0xA0 || cp == 0x3000 || cp == 0xFEFF;
}

typedef struct {
    text json;          /* the result string, built as the words are heard */
    int hypotheses;     /* lines with at least one word */
    int first_words;    /* words of the first hypothesis: what was said */
} heard;

static void put_json_char(text *t, unsigned long cp) {
    char esc[8];
    if (cp == '"' || cp == '\\') {
        put(t, '\\');
        put(t, (jchar) cp);
    } else if (cp < 0x20) {
        snprintf(esc, sizeof esc, "\\u%04lx", cp);
        put_ascii(t, esc);
    } else {
        put_code_point(t, cp);
    }
}

static void hear(const char *path, heard *h) {
    memset(h, 0, sizeof *h);
    put_ascii(&h->json, "{\"_hypotheses\":[");
    FILE *f = path ? fopen(path, "rb") : NULL;
    if (!f) {
        put_ascii(&h->json, "]}");
        return;
    }
    unsigned char *buf = malloc(MAX_TRANSCRIPT);
    size_t n = fread(buf, 1, MAX_TRANSCRIPT, f);
    fclose(f);
    const unsigned char *p = buf, *end = buf + n;
    int words_in_line = 0, in_word = 0;
    while (p < end) {
        unsigned long cp = next_code_point(&p, end);
        int eol = cp == '\n' || cp == '\r';
        if (eol || is_space(cp)) {
            if (in_word) put_ascii(&h->json, "\"}");
            in_word = 0;
            if (eol && words_in_line) {
                put_ascii(&h->json, "]}");
                words_in_line = 0;
            }
            continue;
        }
        if (!in_word) {
            if (!words_in_line) put_ascii(&h->json, h->hypotheses++ ? ",{\"_items\":[" : "{\"_items\":[");
            put_ascii(&h->json, words_in_line++ ? ",{\"_orthography\":\"" : "{\"_orthography\":\"");
            if (h->hypotheses == 1) h->first_words++;
            in_word = 1;
        }
        put_json_char(&h->json, cp);
    }
    if (in_word) put_ascii(&h->json, "\"}");
    if (words_in_line) put_ascii(&h->json, "]}");
    put_ascii(&h->json, "]}");
    free(buf);
}

/* ---- listening ---- */

/* Waits one signal-level interval; returns non-zero once the recognition is cancelled. */
static int wait_tick(void) {
    struct timespec until;
    clock_gettime(CLOCK_REALTIME, &until);
    pthread_mutex_lock(&lock);
    long ms = tick_ms;
    until.tv_sec += ms / 1000;
    until.tv_nsec += (ms % 1000) * 1000000L;
    if (until.tv_nsec >= 1000000000L) {
        until.tv_sec++;
        until.tv_nsec -= 1000000000L;
    }
    while (!cancelled && pthread_cond_timedwait(&wake, &lock, &until) != ETIMEDOUT) {
    }
    int c = cancelled;
    pthread_mutex_unlock(&lock);
    return c;
}

static void *listen_thread(void *arg) {
    char *path = arg;
    JNIEnv *env;
    JavaVMAttachArgs args = {JNI_VERSION_1_6, "vocon-recogniser", NULL};
    if ((*vm)->AttachCurrentThreadAsDaemon(vm, (void **) &env, &args) != JNI_OK) env = NULL;

    heard h;
    hear(path, &h);
    pthread_mutex_lock(&lock);
    log_line("listening, transcript %s: %d word(s) said, %d hypothesis(es)", path ? path : "(none)",
             h.first_words, h.hypotheses);
    pthread_mutex_unlock(&lock);

    /* Silence before and after the words, each word spoken over a few intervals; or only silence. */
    int ticks = h.first_words ? h.first_words * TICKS_PER_WORD + 2 : NO_SPEECH_TICKS;
    int stopped = 0;
    for (int i = 0; env && i < ticks && !stopped; i++) {
        int speaking = h.first_words && i > 0 && i < ticks - 1;
        call_static(env, nuance, "onSignalLevelUpdate", "(I)V", (jint) (speaking ? SPEECH_DB : SILENCE_DB));
        stopped = wait_tick();
    }
    int delivered = 0;
    if (env && !stopped) {
        jstring result = (*env)->NewString(env, h.json.chars, (jsize) h.json.len);
        call_static(env, nuance, "handleResults", "(Ljava/lang/String;)V", result);
        (*env)->DeleteLocalRef(env, result);
        delivered = h.hypotheses;
    }
    if (env) call_static(env, nuance, "recogFinished", "(I)V", (jint) delivered);

    pthread_mutex_lock(&lock);
    if (stopped) log_line("cancelled");
    else log_line("finished with %d hypothesis(es)", delivered);
    pthread_mutex_unlock(&lock);
    if (env) (*vm)->DetachCurrentThread(vm);
    free(h.json.chars);
    free(path);

    pthread_mutex_lock(&lock);
    listening = 0;
    pthread_cond_broadcast(&wake);
    pthread_mutex_unlock(&lock);
    return NULL;
}

/* ---- the natives of com.elnevia.android.ui.voicesearch.W3wNuance ---- */

JNIEXPORT void JNICALL Java_com_elnevia_android_ui_voicesearch_W3wNuance_prepareRecogniser(
        JNIEnv *env, jclass cls, jstring jlog, jstring jfcf, jstring jdat, jstring jpcm) {
    char *logp = copy_string(env, jlog), *fcf = copy_string(env, jfcf), *dat = copy_string(env, jdat),
         *pcm = copy_string(env, jpcm);
    const char *missing = !is_file(fcf) ? fcf : !is_file(dat) ? dat : NULL;
    if (missing || !fcf || !dat) {
        char message[1024];
        snprintf(message, sizeof message, "voice data not found: %s", missing ? missing : "(none)");
        throw_state(env, message);
    } else {
        pthread_mutex_lock(&lock);
        if (!nuance) nuance = (*env)->NewGlobalRef(env, cls);
        if (!vm) (*env)->GetJavaVM(env, &vm);
        if (log_file) fclose(log_file);
        free(log_path);
        log_path = logp;
        logp = NULL;
        log_file = log_path ? fopen(log_path, "a") : NULL;
        log_line("prepared with %s and %s", fcf, dat);
        if (pcm) log_line("pcm input %s is not recognised; listening to the transcript", pcm);
        prepared = 1;
        pthread_mutex_unlock(&lock);
        call_static(env, cls, "prepareRecogniserFinished", "()V");
    }
    free(logp);
    free(fcf);
    free(dat);
    free(pcm);
}

JNIEXPORT void JNICALL Java_com_elnevia_android_ui_voicesearch_W3wNuance_startRecogniser(JNIEnv *env, jclass cls) {
    char *path = transcript_path(env);
    pthread_mutex_lock(&lock);
    if (!prepared || listening) {
        log_line(listening ? "start while listening: ignored" : "start without a prepared recogniser");
        int was_listening = listening;
        pthread_mutex_unlock(&lock);
        free(path);
        /* Unprepared, it hears nothing and finishes at once. */
        if (!was_listening) call_static(env, cls, "recogFinished", "(I)V", (jint) 0);
        return;
    }
    cancelled = 0;
    listening = 1;
    pthread_attr_t attr;
    pthread_attr_init(&attr);
    pthread_attr_setdetachstate(&attr, PTHREAD_CREATE_DETACHED);
    if (pthread_create(&worker, &attr, listen_thread, path) != 0) {
        listening = 0;
        free(path);
        pthread_mutex_unlock(&lock);
        throw_state(env, "cannot start the recogniser thread");
    } else {
        pthread_mutex_unlock(&lock);
    }
    pthread_attr_destroy(&attr);
}

JNIEXPORT void JNICALL Java_com_elnevia_android_ui_voicesearch_W3wNuance_cancelRecogniser(JNIEnv *env, jclass cls) {
    pthread_mutex_lock(&lock);
    if (listening) {
        cancelled = 1;
        pthread_cond_broadcast(&wake);
    }
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_elnevia_android_ui_voicesearch_W3wNuance_destroyRecogniser(JNIEnv *env, jclass cls) {
    pthread_mutex_lock(&lock);
    if (listening) {
        cancelled = 1;
        pthread_cond_broadcast(&wake);
        /* Waits for the listening thread to end, unless this is that thread (a callback destroying). */
        if (!pthread_equal(pthread_self(), worker)) {
            struct timespec until;
            clock_gettime(CLOCK_REALTIME, &until);
            until.tv_sec += DESTROY_WAIT_MS / 1000;
            while (listening && pthread_cond_timedwait(&wake, &lock, &until) != ETIMEDOUT) {
            }
        }
    }
    log_line("destroyed");
    close_log();
    prepared = 0;
    pthread_mutex_unlock(&lock);
    call_static(env, cls, "destroyedRecogniserFinished", "()V");
}

JNIEXPORT void JNICALL Java_com_elnevia_android_ui_voicesearch_W3wNuance_setFxTimer(JNIEnv *env, jclass cls, jlong ms) {
    pthread_mutex_lock(&lock);
    if (ms > 0) tick_ms = (long) ms;
    pthread_mutex_unlock(&lock);
}
