/*
 * Stand-in for ezwUIjav.dll, the native build engine of ezwUIFileHandler, which cannot be had
 * here. Built as a Linux shared object under the same name and loaded with System.load.
 *
 * Source documents are read as text: a paragraph in a named style is a line "[Style name] text",
 * any other line is body text. performBuild looks each style up in the mapped source styles that
 * setVectorElement handed over (keyword codes 0 to 22, as setRulesData sends them) and writes the
 * destination book as text that the reader stand-in shows: title page, contents, lists of figures
 * and tables, then the paragraphs with a tag per book style (":h1 id=T0001 ..."). Hidden text is
 * left out. Messages go to reportMessage with the codes the Java side reads (odd: status, even:
 * warning, negative: error) and parameters split by the record separator; progress goes to
 * updateProgressBar. abortBuild stops a running build, which then removes its partial book.
 * performBuild returns 0 once it has run, the build's own errors being reported as messages, and
 * 1 when a Java callback failed.
 *
 * readRULFile reads an older rules file, one mapping a line: "BookStyle: Source style | keyword
 * template | number template", with the book style names of the .bsm elements, and hands each to
 * setMappedStyle. readBBOFile reads an older notebook (.nbk), an XML file whose elements carry
 * the names used in .bcf files (Source, Destination, StyleMapping, Title, ...), into the fields.
 */
#include <jni.h>
#include <ctype.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <sys/stat.h>

#define KEYWORDS 23
#define RS "\036"

static const char *bookStyles[KEYWORDS] = {
  "Level1", "Level2", "Level3", "Level4", "Level5", "Level6", "Level7", "Synopsis", "Preface",
  "Appendix", "Glossary", "Abstract", "Examples", "Links", "Tables", "Figures", "Danger",
  "Warning", "Caution", "Note", "Definition", "ListGlossary", "HiddenText" };
static const char *tags[KEYWORDS] = {
  ":h1", ":h2", ":h3", ":h4", ":h5", ":h6", ":h7", ":synopsis", ":preface", ":appendix",
  ":glossary", ":abstract", ":xmp", ":link", ":tcap", ":figcap", ":danger", ":warning",
  ":caution", ":note", ":dl", ":gl", NULL };
#define HEADINGS 12
#define TABLES 14
#define FIGURES 15

typedef struct { char name[256]; char keyword[256]; char number[256]; int code; } Mapping;
typedef struct { int code; char *text; } Paragraph;

static Mapping *mappings = NULL;
static int mappingCount = 0;
static volatile int aborted = 0;

static char *javaString(JNIEnv *env, jstring value)
{
  const char *chars;
  char *copy;
  if (value == NULL)
    return strdup("");
  chars = (*env)->GetStringUTFChars(env, value, NULL);
  copy = strdup(chars);
  (*env)->ReleaseStringUTFChars(env, value, chars);
  return copy;
}

/* returns nonzero when the Java side threw */
static int report(JNIEnv *env, jobject handler, int code, const char *prefix, const char *parameters)
{
  jclass cls = (*env)->GetObjectClass(env, handler);
  jmethodID method = (*env)->GetMethodID(env, cls, "reportMessage", "(ILjava/lang/String;Ljava/lang/String;)V");
  (*env)->CallVoidMethod(env, handler, method, code,
                         prefix ? (*env)->NewStringUTF(env, prefix) : NULL,
                         parameters ? (*env)->NewStringUTF(env, parameters) : NULL);
  return (*env)->ExceptionCheck(env);
}

static int progress(JNIEnv *env, jobject handler, int percent)
{
  jclass cls = (*env)->GetObjectClass(env, handler);
  jmethodID method = (*env)->GetMethodID(env, cls, "updateProgressBar", "(I)V");
  (*env)->CallVoidMethod(env, handler, method, percent);
  return (*env)->ExceptionCheck(env);
}

static char *trim(char *text)
{
  char *end;
  while (isspace((unsigned char)*text))
    text++;
  end = text + strlen(text);
  while (end > text && isspace((unsigned char)end[-1]))
    *--end = 0;
  return text;
}

static int isNone(const char *text)
{
  return text[0] == 0 || strcmp(text, "<none>") == 0;
}

JNIEXPORT jint JNICALL Java_ezwUIFileHandler_setVectorElement(JNIEnv *env, jobject handler,
    jstring styleName, jstring keywordTemplate, jstring numberTemplate, jint code)
{
  Mapping *grown = realloc(mappings, (mappingCount + 1) * sizeof(Mapping));
  char *name, *keyword, *number;
  if (grown == NULL || code < 0 || code >= KEYWORDS)
    return 1;
  mappings = grown;
  name = javaString(env, styleName);
  keyword = javaString(env, keywordTemplate);
  number = javaString(env, numberTemplate);
  snprintf(mappings[mappingCount].name, 256, "%s", name);
  snprintf(mappings[mappingCount].keyword, 256, "%s", keyword);
  snprintf(mappings[mappingCount].number, 256, "%s", number);
  mappings[mappingCount++].code = code;
  free(name);
  free(keyword);
  free(number);
  return 0;
}

JNIEXPORT void JNICALL Java_ezwUIFileHandler_abortBuild(JNIEnv *env, jobject handler)
{
  aborted = 1;
}

static const Mapping *findMapping(const char *style)
{
  int i;
  for (i = 0; i < mappingCount; i++)
    if (strcasecmp(mappings[i].name, style) == 0)
      return &mappings[i];
  return NULL;
}

/* "Chapter" and "1" with counter 3 give "Chapter 3 "; "A" numbers with letters */
static void numbered(char *out, size_t size, const Mapping *mapping, int counter, const char *text)
{
  char number[32] = "";
  if (mapping->number[0] != 0) {
    if (toupper((unsigned char)mapping->number[0]) == 'A' && counter <= 26)
      snprintf(number, sizeof(number), "%c ", mapping->number[0] + counter - 1);
    else
      snprintf(number, sizeof(number), "%d ", counter);
  }
  snprintf(out, size, "%s%s%s%s", mapping->keyword, mapping->keyword[0] ? " " : "", number, text);
}

static void writeList(FILE *book, const char *tag, const char *name, Paragraph *paragraphs, int count, int code)
{
  int i;
  fprintf(book, "%s %s\n", tag, name);
  for (i = 0; i < count; i++)
    if (code >= 0 ? paragraphs[i].code == code : paragraphs[i].code >= 0 && paragraphs[i].code < HEADINGS)
      fprintf(book, "    %s\n", paragraphs[i].text);
  fputs("\n", book);
}

JNIEXPORT jint JNICALL Java_ezwUIFileHandler_performBuild(JNIEnv *env, jobject handler,
    jstring jSourceFile, jstring jDestinationFile, jstring jRulesFile, jstring jTocName,
    jstring jFiguresName, jstring jTablesName, jstring jTitlePageName, jstring jTitle,
    jstring jAuthor, jstring jDocumentNumber, jstring jDate, jstring jComments,
    jstring jSecurity, jstring jCopyright, jstring jLanguage, jlong codePage,
    jstring jBuildDirectory, jboolean includeGraphics, jboolean continueWithMissingReferences,
    jboolean replaceBooks, jstring jConfigurationFile, jstring jConfigurationDirectory,
    jstring jStyleMappingFile, jstring jStyleMappingDirectory, jstring jSystemDirectory,
    jstring jSourceDirectory, jstring jDestinationDirectory, jboolean debug)
{
  jstring fields[] = { jSourceFile, jDestinationFile, jTocName, jFiguresName, jTablesName,
                       jTitlePageName, jTitle, jAuthor, jDocumentNumber, jDate, jComments,
                       jSecurity, jCopyright, jLanguage, jBuildDirectory };
  enum { SOURCE, DESTINATION, TOC, FIGURELIST, TABLELIST, TITLEPAGE, TITLE, AUTHOR, DOCNUM,
         DATE, COMMENTS, SECURITY, COPYRIGHT, LANGUAGE, WORKDIR, FIELDS };
  char *value[FIELDS], parameter[4200], line[8192], text[9000];
  int counters[KEYWORDS] = { 0 };
  Paragraph *paragraphs = NULL;
  int count = 0, i, status = 0, failed = 0, topic = 0;
  FILE *source, *book;
  struct stat info;

  aborted = 0;
  for (i = 0; i < FIELDS; i++)
    value[i] = javaString(env, fields[i]);

  if (report(env, handler, 1099, NULL, NULL) || progress(env, handler, 0))
    goto javaError;
  if (debug) {
    snprintf(parameter, sizeof(parameter), "%s", value[SOURCE]);
    if (report(env, handler, 5043, NULL, parameter))
      goto javaError;
    snprintf(parameter, sizeof(parameter), "%s", value[DESTINATION]);
    if (report(env, handler, 5045, NULL, parameter))
      goto javaError;
  }
  if (codePage <= 0) {
    snprintf(parameter, sizeof(parameter), "%ld", (long)codePage);
    failed = report(env, handler, -5012, NULL, parameter) ? -1 : 1;
  } else if (stat(value[WORKDIR], &info) != 0 || !S_ISDIR(info.st_mode)) {
    failed = report(env, handler, -1200, NULL, NULL) ? -1 : 1;
  } else if ((source = fopen(value[SOURCE], "r")) == NULL) {
    snprintf(parameter, sizeof(parameter), "%s", value[SOURCE]);
    failed = report(env, handler, -1028, NULL, parameter) ? -1 : 1;
  } else {
    /* analyse: one paragraph a line, in its mapped book style or as body text (-1) */
    if (report(env, handler, 1003, NULL, NULL))
      failed = -1;
    while (!failed && fgets(line, sizeof(line), source) != NULL) {
      char *body = line, *close;
      const Mapping *mapping = NULL;
      line[strcspn(line, "\r\n")] = 0;
      if (line[0] == '[' && (close = strchr(line, ']')) != NULL) {
        *close = 0;
        body = trim(close + 1);
        mapping = findMapping(line + 1);
        if (mapping == NULL) {
          snprintf(parameter, sizeof(parameter), "[%s]", line + 1);
          if (report(env, handler, 7000, parameter, NULL))
            failed = -1;
        }
      }
      if (mapping != NULL) {
        counters[mapping->code]++;
        for (i = mapping->code + 1; mapping->code < 7 && i < 7; i++)
          counters[i] = 0;
        numbered(text, sizeof(text), mapping, counters[mapping->code], body);
      } else {
        snprintf(text, sizeof(text), "%s", body);
      }
      paragraphs = realloc(paragraphs, (count + 1) * sizeof(Paragraph));
      paragraphs[count].code = mapping ? mapping->code : -1;
      paragraphs[count++].text = strdup(text);
    }
    fclose(source);
    if (!failed && (report(env, handler, 1007, NULL, NULL) || progress(env, handler, 10)))
      failed = -1;
    if (!failed && (book = fopen(value[DESTINATION], "w")) == NULL) {
      snprintf(parameter, sizeof(parameter), "%s", value[DESTINATION]);
      failed = report(env, handler, -508, NULL, parameter) ? -1 : 1;
    } else if (!failed) {
      fprintf(book, ":book source=%s language=%s codepage=%ld\n\n", value[SOURCE], value[LANGUAGE], (long)codePage);
      if (!isNone(value[TITLEPAGE]))
        fprintf(book, ":titlepage id=TITLE %s\n    %s\n    %s\n    %s\n    %s\n    %s\n\n", value[TITLEPAGE],
                value[TITLE], value[AUTHOR], value[DOCNUM], value[DATE], value[COMMENTS]);
      if (!isNone(value[SECURITY]))
        fprintf(book, ":security %s\n\n", value[SECURITY]);
      if (!isNone(value[COPYRIGHT]))
        fprintf(book, ":copyright %s\n\n", value[COPYRIGHT]);
      if (!isNone(value[TOC]))
        writeList(book, ":contents id=CONTENTS", value[TOC], paragraphs, count, -1);
      if (!isNone(value[FIGURELIST]) && counters[FIGURES] > 0)
        writeList(book, ":figlist id=FIGURES", value[FIGURELIST], paragraphs, count, FIGURES);
      if (!isNone(value[TABLELIST]) && counters[TABLES] > 0)
        writeList(book, ":tlist id=TABLES", value[TABLELIST], paragraphs, count, TABLES);
      for (i = 0; i < count && !failed && !aborted; i++) {
        int code = paragraphs[i].code;
        if (code < 0)
          fprintf(book, "%s\n", paragraphs[i].text);
        else if (code < HEADINGS)
          fprintf(book, "\n%s id=T%04d %s\n", tags[code], ++topic, paragraphs[i].text);
        else if (tags[code] != NULL)
          fprintf(book, "%s %s\n", tags[code], paragraphs[i].text);
        if (progress(env, handler, 10 + 85 * (i + 1) / count))
          failed = -1;
      }
      fclose(book);
      if (aborted || failed)
        remove(value[DESTINATION]);
    }
  }
  if (failed > 0)
    failed = report(env, handler, -1104, NULL, NULL) ? -1 : 0;
  else if (!failed && aborted)
    failed = report(env, handler, 1103, NULL, NULL) ? -1 : 0;
  else if (!failed)
    failed = report(env, handler, 1101, NULL, NULL) ? -1 : 0;
  if (!failed && progress(env, handler, 100))
    failed = -1;
  status = failed ? 1 : 0;
  goto done;
javaError:
  status = 1;
done:
  for (i = 0; i < count; i++)
    free(paragraphs[i].text);
  free(paragraphs);
  for (i = 0; i < FIELDS; i++)
    free(value[i]);
  free(mappings);
  mappings = NULL;
  mappingCount = 0;
  return status;
}

JNIEXPORT jint JNICALL Java_ezwUIFileHandler_readRULFile(JNIEnv *env, jobject handler, jstring fileName)
{
  char *name = javaString(env, fileName), line[1024];
  FILE *rules = fopen(name, "r");
  jclass cls = (*env)->GetObjectClass(env, handler);
  jmethodID method = (*env)->GetMethodID(env, cls, "setMappedStyle",
      "(ILjava/lang/String;Ljava/lang/String;Ljava/lang/String;)V");
  free(name);
  if (rules == NULL)
    return 1;
  while (fgets(line, sizeof(line), rules) != NULL) {
    char *style = strchr(line, ':'), *keyword, *number;
    int code;
    if (style == NULL)
      continue;
    *style++ = 0;
    keyword = strchr(style, '|');
    number = keyword ? strchr(keyword + 1, '|') : NULL;
    if (keyword)
      *keyword++ = 0;
    if (number)
      *number++ = 0;
    for (code = 0; code < KEYWORDS && strcasecmp(trim(line), bookStyles[code]) != 0; code++)
      ;
    if (code == KEYWORDS)
      continue;
    (*env)->CallVoidMethod(env, handler, method, code + 1, (*env)->NewStringUTF(env, trim(style)),
                           (*env)->NewStringUTF(env, keyword ? trim(keyword) : ""),
                           (*env)->NewStringUTF(env, number ? trim(number) : ""));
    if ((*env)->ExceptionCheck(env))
      break;
  }
  fclose(rules);
  return (*env)->ExceptionCheck(env) ? 1 : 0;
}

JNIEXPORT jint JNICALL Java_ezwUIFileHandler_readBBOFile(JNIEnv *env, jobject handler, jstring fileName)
{
  static const char *elements[][2] = {
    { "Source", "sourceFile" }, { "Destination", "destinationFile" }, { "StyleMapping", "rulesFile" },
    { "Rules", "rulesFile" }, { "Contents", "tocName" }, { "Figures", "figuresName" },
    { "Tables", "tablesName" }, { "TitlePageName", "titlePageName" }, { "Title", "title" },
    { "Author", "author" }, { "DocumentNumber", "documentNumber" }, { "Date", "date" },
    { "Comments", "comments" }, { "Security", "security" }, { "Copyright", "copyright" },
    { "Dictionary", "dictionary" }, { "CodePage", "codePage" },
    { "BuildWorkingDirectory", "buildDirectory" } };
  char *name = javaString(env, fileName), *content, open[64], close[64];
  FILE *notebook = fopen(name, "r");
  jclass cls = (*env)->GetObjectClass(env, handler);
  long size;
  int i, found = 0;
  free(name);
  if (notebook == NULL)
    return 1;
  fseek(notebook, 0, SEEK_END);
  size = ftell(notebook);
  rewind(notebook);
  content = calloc(size + 1, 1);
  size = fread(content, 1, size, notebook);
  fclose(notebook);
  for (i = 0; i < (int)(sizeof(elements) / sizeof(elements[0])); i++) {
    char *start, *end;
    snprintf(open, sizeof(open), "<%s>", elements[i][0]);
    snprintf(close, sizeof(close), "</%s>", elements[i][0]);
    char *text;
    if ((start = strstr(content, open)) == NULL || (end = strstr(start, close)) == NULL)
      continue;
    start += strlen(open);
    text = strndup(start, end - start);
    (*env)->SetObjectField(env, handler, (*env)->GetFieldID(env, cls, elements[i][1], "Ljava/lang/String;"),
                           (*env)->NewStringUTF(env, trim(text)));
    free(text);
    found += i == 0;
  }
  free(content);
  if (!found)
    return 1;
  return report(env, handler, 1071, NULL, NULL) ? 1 : 0;
}
