/*
 * libip: the image filters that utils/ImageProcessUtil declares and ui/api/BitmapFilter calls.
 * Pixels are ARGB ints (Bitmap.getPixels), width*height of them; a mask, where one is passed, is the
 * filter's texture scaled to the picture (the sunshine mask is x*y, laid over the top-left corner).
 * Each filter returns a new array and keeps the source alpha.
 */
#include <jni.h>
#include <stdlib.h>

#define R(p) (((p) >> 16) & 0xff)
#define G(p) (((p) >> 8) & 0xff)
#define B(p) ((p) & 0xff)
#define A(p) (((unsigned) (p)) >> 24)

static int clamp(int v) { return v < 0 ? 0 : v > 255 ? 255 : v; }
static jint argb(int a, int r, int g, int b) { return (jint) ((unsigned) a << 24 | clamp(r) << 16 | clamp(g) << 8 | clamp(b)); }
static int gray(jint p) { return (R(p) * 299 + G(p) * 587 + B(p) * 114) / 1000; }
static int contrast(int c, float k) { return (int) ((c - 128) * k + 128); }
/* blend modes of a picture channel c with a texture channel m */
static int multiply(int c, int m) { return c * m / 255; }
static int screen(int c, int m) { return 255 - (255 - c) * (255 - m) / 255; }
static int overlay(int c, int m) { return c < 128 ? 2 * c * m / 255 : 255 - 2 * (255 - c) * (255 - m) / 255; }
static int mix(int a, int b, int t) { return a + (b - a) * t / 255; } /* t in 0..255 */

/* lays texture m over picture pixel p with blend mode f, as strongly as m is opaque */
static jint blend(jint p, jint m, int (*f)(int, int)) {
	int t = A(m);
	return argb(A(p), mix(R(p), f(R(p), R(m)), t), mix(G(p), f(G(p), G(m)), t), mix(B(p), f(B(p), B(m)), t));
}

/* moves a pixel's colour towards (k < 1) or away from (k > 1) its grey */
static jint saturate(jint p, float k) {
	int y = gray(p);
	return argb(A(p), (int) (y + (R(p) - y) * k), (int) (y + (G(p) - y) * k), (int) (y + (B(p) - y) * k));
}

/* box blur of radius r, a horizontal pass then a vertical one, with edges repeated */
static void box_blur(const jint *src, jint *dst, int w, int h, int r) {
	jint *tmp = malloc(sizeof(jint) * w * h);
	for (int pass = 0; pass < 2; pass++) {
		const jint *in = pass ? tmp : src;
		jint *out = pass ? dst : tmp;
		int len = pass ? h : w, lines = pass ? w : h, step = pass ? w : 1, next = pass ? 1 : w;
		for (int l = 0; l < lines; l++) {
			const jint *s = in + l * next;
			jint *d = out + l * next;
			int sum[3] = {0, 0, 0};
			for (int i = -r; i <= r; i++) {
				jint p = s[(i < 0 ? 0 : i >= len ? len - 1 : i) * step];
				sum[0] += R(p); sum[1] += G(p); sum[2] += B(p);
			}
			for (int i = 0; i < len; i++) {
				int n = 2 * r + 1;
				d[i * step] = argb(A(s[i * step]), sum[0] / n, sum[1] / n, sum[2] / n);
				jint add = s[(i + r + 1 >= len ? len - 1 : i + r + 1) * step];
				jint sub = s[(i - r < 0 ? 0 : i - r) * step];
				sum[0] += R(add) - R(sub); sum[1] += G(add) - G(sub); sum[2] += B(add) - B(sub);
			}
		}
	}
	free(tmp);
}

typedef void (*filter)(const jint *src, const jint *mask, jint *dst, int w, int h, int mw, int mh);

/* 负冲 (cross process): hard red and green, lifted flat blue, darkened by the corner mask */
static void ajfc(const jint *s, const jint *m, jint *d, int w, int h, int mw, int mh) {
	for (int i = 0; i < w * h; i++) {
		jint p = argb(A(s[i]), contrast(R(s[i]), 1.35f), contrast(G(s[i]), 1.2f), 40 + B(s[i]) * 7 / 10);
		d[i] = blend(p, m[i], multiply);
	}
}

/* LOMO: strong colour and contrast, vignetted by the mask */
static void lomo(const jint *s, const jint *m, jint *d, int w, int h, int mw, int mh) {
	for (int i = 0; i < w * h; i++) {
		jint p = saturate(s[i], 1.3f);
		p = argb(A(p), contrast(R(p), 1.2f), contrast(G(p), 1.2f), contrast(B(p), 1.2f));
		d[i] = blend(p, m[i], multiply);
	}
}

/* 清新 (fresh): lighter, softer and a little cool */
static void fresh(const jint *s, const jint *m, jint *d, int w, int h, int mw, int mh) {
	for (int i = 0; i < w * h; i++) {
		int r = R(s[i]), g = G(s[i]), b = B(s[i]);
		d[i] = argb(A(s[i]), r + (255 - r) / 5 - 4, g + (255 - g) / 5 + 6, b + (255 - b) / 5 + 12);
	}
}

/* 锐化 (sharpen): each channel minus its four neighbours' edge */
static void sharpen(const jint *s, const jint *m, jint *d, int w, int h, int mw, int mh) {
	for (int y = 0; y < h; y++)
		for (int x = 0; x < w; x++) {
			jint c = s[y * w + x];
			jint n[4] = {s[(y > 0 ? y - 1 : y) * w + x], s[(y < h - 1 ? y + 1 : y) * w + x],
					s[y * w + (x > 0 ? x - 1 : x)], s[y * w + (x < w - 1 ? x + 1 : x)]};
			int r = 5 * R(c), g = 5 * G(c), b = 5 * B(c);
			for (int k = 0; k < 4; k++) {
				r -= R(n[k]); g -= G(n[k]); b -= B(n[k]);
			}
			d[y * w + x] = argb(A(c), r, g, b);
		}
}

/* 淡雅 (elegant): half the colour, lifted towards white */
static void elegant(const jint *s, const jint *m, jint *d, int w, int h, int mw, int mh) {
	for (int i = 0; i < w * h; i++) {
		jint p = saturate(s[i], 0.5f);
		d[i] = argb(A(p), R(p) + (255 - R(p)) * 3 / 20, G(p) + (255 - G(p)) * 3 / 20, B(p) + (255 - B(p)) * 3 / 20);
	}
}

/* 黑白 (black and white) */
static void black(const jint *s, const jint *m, jint *d, int w, int h, int mw, int mh) {
	for (int i = 0; i < w * h; i++) {
		int y = gray(s[i]);
		d[i] = argb(A(s[i]), y, y, y);
	}
}

/* 移轴 (tilt-shift): a sharp band across the middle third, blurring more towards top and bottom */
static void tiltshift(const jint *s, const jint *m, jint *d, int w, int h, int mw, int mh) {
	int r = (w < h ? w : h) / 60 + 1, band = h / 6 > 0 ? h / 6 : 1;
	box_blur(s, d, w, h, r);
	for (int y = 0; y < h; y++) {
		int t = (abs(2 * y - h) / 2 - band) * 255 / band;
		t = clamp(t);
		for (int x = 0; x < w; x++) {
			jint a = s[y * w + x], b = d[y * w + x];
			d[y * w + x] = argb(A(a), mix(R(a), R(b), t), mix(G(a), G(b), t), mix(B(a), B(b), t));
		}
	}
}

/* 阳光 (sunshine): the mw*mh light mask screened over the top-left corner, the rest a little warmer */
static void sunshine(const jint *s, const jint *m, jint *d, int w, int h, int mw, int mh) {
	for (int y = 0; y < h; y++)
		for (int x = 0; x < w; x++) {
			jint p = s[y * w + x];
			p = argb(A(p), R(p) + 8, G(p) + 4, B(p) - 4);
			d[y * w + x] = x < mw && y < mh ? blend(p, m[y * mw + x], screen) : p;
		}
}

/* 70~80s: faded warm colour, low contrast, film grain from the noise mask */
static void s7080(const jint *s, const jint *m, jint *d, int w, int h, int mw, int mh) {
	for (int i = 0; i < w * h; i++) {
		jint p = saturate(s[i], 0.6f);
		p = argb(A(p), contrast(R(p), 0.85f) + 15, contrast(G(p), 0.85f) + 5, contrast(B(p), 0.85f) - 15);
		d[i] = blend(p, m[i], overlay);
	}
}

/* 老照片 (old photo): sepia, aged by the paper mask */
static void oldposter(const jint *s, const jint *m, jint *d, int w, int h, int mw, int mh) {
	for (int i = 0; i < w * h; i++) {
		int r = R(s[i]), g = G(s[i]), b = B(s[i]);
		jint p = argb(A(s[i]), (r * 393 + g * 769 + b * 189) / 1000, (r * 349 + g * 686 + b * 168) / 1000,
				(r * 272 + g * 534 + b * 131) / 1000);
		d[i] = blend(p, m[i], multiply);
	}
}

/* 素描 (pencil sketch): the grey picture colour-dodged with its blurred negative */
static void sketch(const jint *s, const jint *m, jint *d, int w, int h, int mw, int mh) {
	jint *neg = malloc(sizeof(jint) * w * h);
	for (int i = 0; i < w * h; i++) {
		int y = 255 - gray(s[i]);
		neg[i] = argb(255, y, y, y);
	}
	box_blur(neg, d, w, h, (w < h ? w : h) / 100 + 2);
	for (int i = 0; i < w * h; i++) {
		int y = gray(s[i]), n = B(d[i]);
		int v = n >= 255 ? 255 : y * 255 / (255 - n);
		d[i] = argb(A(s[i]), v, v, v);
	}
	free(neg);
}

/* 漫画 (comic, heavy ink): grey in four flat tones with black outlines */
static void comic(const jint *s, const jint *m, jint *d, int w, int h, int mw, int mh) {
	for (int y = 0; y < h; y++)
		for (int x = 0; x < w; x++) {
			int xl = x > 0 ? x - 1 : x, xr = x < w - 1 ? x + 1 : x, yu = y > 0 ? y - 1 : y, yd = y < h - 1 ? y + 1 : y;
			int gx = gray(s[yu * w + xr]) + 2 * gray(s[y * w + xr]) + gray(s[yd * w + xr])
					- gray(s[yu * w + xl]) - 2 * gray(s[y * w + xl]) - gray(s[yd * w + xl]);
			int gy = gray(s[yd * w + xl]) + 2 * gray(s[yd * w + x]) + gray(s[yd * w + xr])
					- gray(s[yu * w + xl]) - 2 * gray(s[yu * w + x]) - gray(s[yu * w + xr]);
			int v = abs(gx) + abs(gy) > 160 ? 0 : gray(s[y * w + x]) / 64 * 85;
			d[y * w + x] = argb(A(s[y * w + x]), v, v, v);
		}
}

/* 牛皮纸 (kraft paper): the grey picture printed onto the kraft texture */
static void kraft(const jint *s, const jint *m, jint *d, int w, int h, int mw, int mh) {
	for (int i = 0; i < w * h; i++) {
		int y = gray(s[i]);
		d[i] = blend(argb(A(s[i]), y, y, y), m[i], multiply);
	}
}

/* 伦勃朗 (Rembrandt light): warm light on the middle, falling off into dark edges */
static void knolllight(const jint *s, const jint *m, jint *d, int w, int h, int mw, int mh) {
	float cx = w / 2.0f, cy = h / 2.0f, far = cx * cx + cy * cy;
	for (int y = 0; y < h; y++)
		for (int x = 0; x < w; x++) {
			jint p = s[y * w + x];
			float k = 1.1f - 0.7f * ((x - cx) * (x - cx) + (y - cy) * (y - cy)) / far;
			d[y * w + x] = argb(A(p), (int) (R(p) * k * 1.08f), (int) (G(p) * k), (int) (B(p) * k * 0.9f));
		}
}

/* copies the Java arrays in, runs the filter, and hands back a new array */
static jintArray run(JNIEnv *env, jintArray src, jintArray mask, int w, int h, int mw, int mh, filter f) {
	jintArray out = (*env)->NewIntArray(env, w * h);
	jint *d = malloc(sizeof(jint) * w * h);
	if (out == NULL || d == NULL) {
		free(d);
		return NULL;
	}
	jint *s = (*env)->GetIntArrayElements(env, src, NULL);
	jint *m = mask ? (*env)->GetIntArrayElements(env, mask, NULL) : NULL;
	f(s, m, d, w, h, mw, mh);
	if (m)
		(*env)->ReleaseIntArrayElements(env, mask, m, JNI_ABORT);
	(*env)->ReleaseIntArrayElements(env, src, s, JNI_ABORT);
	(*env)->SetIntArrayRegion(env, out, 0, w * h, d);
	free(d);
	return out;
}

#define JNI(name) JNIEXPORT jintArray JNICALL Java_com_galnorel_twisohu_utils_ImageProcessUtil_jniFilter##name
#define PLAIN(name, f) JNI(name)(JNIEnv *e, jclass c, jintArray p, jint w, jint h) { return run(e, p, NULL, w, h, 0, 0, f); }
#define MASKED(name, f) JNI(name)(JNIEnv *e, jclass c, jintArray p, jintArray m, jint w, jint h) { return run(e, p, m, w, h, w, h, f); }

MASKED(AJFC, ajfc)
MASKED(Lomo, lomo)
PLAIN(FRESH, fresh)
PLAIN(Sharpen, sharpen)
PLAIN(Elegant, elegant)
PLAIN(Black, black)
PLAIN(Tiltshift, tiltshift)
JNI(Sunshine)(JNIEnv *e, jclass c, jintArray p, jintArray m, jint w, jint h, jint x, jint y) { return run(e, p, m, w, h, x, y, sunshine); }
MASKED(7080s, s7080)
MASKED(OldPoster, oldposter)
PLAIN(Sketch, sketch)
PLAIN(Comic, comic)
MASKED(Kraft, kraft)
PLAIN(KnollLight, knolllight)
