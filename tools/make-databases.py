#!/usr/bin/env python3
"""Writes the four bundled databases to src/main/res/raw (see README.md). Needs dict-freedict-eng-ara."""
import gzip, os, re, sqlite3

RAW = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..", "src", "main", "res", "raw")
DICTD = "/usr/share/dictd/freedict-eng-ara"
B64 = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
TASHKEEL = re.compile("[\u064B-\u0652\u0670\u0640]")


def b64(s):
    n = 0
    for ch in s:
        n = n * 64 + B64.index(ch)
    return n


def write(name, tables):
    """tables: {table: (text columns, rows, integer key column)}; keys number the rows from 1."""
    path = os.path.join(RAW, name + ".db")
    if os.path.exists(path):
        os.remove(path)
    db = sqlite3.connect(path)
    for table, (cols, rows, key) in tables.items():
        db.execute("CREATE TABLE %s (%s INTEGER PRIMARY KEY, %s)" % (table, key, ", ".join(c + " TEXT NOT NULL" for c in cols)))
        db.executemany("INSERT INTO %s (%s) VALUES (%s)" % (table, ", ".join(cols), ", ".join("?" * len(cols))), rows)
    db.commit()
    db.execute("VACUUM")
    db.close()


def dictionary():
    data = gzip.open(DICTD + ".dict.dz").read()
    spans = set()
    for line in open(DICTD + ".index", encoding="utf-8"):
        head, off, size = line.rstrip("\n").split("\t")
        if not head.startswith("00database"):
            spans.add((b64(off), b64(size)))
    rows = []
    for off, size in sorted(spans):
        lines = [l.strip() for l in data[off:off + size].decode("utf-8").split("\n") if l.strip()]
        english = re.sub(r"\s*/[^/]*/$", "", lines[0]).strip()
        arabic = "، ".join(" ".join(re.sub(r"^\d+\.\s*", "", l).split()) for l in lines[1:])
        norm = TASHKEEL.sub("", arabic).strip()
        if english and arabic and norm:
            rows.append((english, arabic, norm))
    return rows


def categories(groups):
    """groups: [(english, arabic, [(english, arabic), ...])] -> category rows, item rows; ids are "1", "2", ..."""
    cats, items = [], []
    for i, (en, ar, pairs) in enumerate(groups, 1):
        cats.append((str(i), en, ar))
        items += [(str(i), e, a) for e, a in pairs]
    return cats, items


LEARN = [
    ("Numbers", "الأرقام", [("One", "واحد"), ("Two", "اثنان"), ("Three", "ثلاثة"), ("Four", "أربعة"), ("Five", "خمسة"),
                            ("Six", "ستة"), ("Seven", "سبعة"), ("Eight", "ثمانية")]),
    ("Days of the week", "أيام الأسبوع", [("Sunday", "الأحد"), ("Monday", "الاثنين"), ("Tuesday", "الثلاثاء"),
                                          ("Wednesday", "الأربعاء"), ("Thursday", "الخميس"), ("Friday", "الجمعة"), ("Saturday", "السبت")]),
    ("Colours", "الألوان", [("Red", "أحمر"), ("Blue", "أزرق"), ("Green", "أخضر"), ("Yellow", "أصفر"), ("Black", "أسود"),
                            ("White", "أبيض"), ("Brown", "بني")]),
    ("Time", "الوقت", [("Today", "اليوم"), ("Tomorrow", "غدا"), ("Yesterday", "أمس"), ("Morning", "صباح"), ("Evening", "مساء"),
                       ("Night", "ليل"), ("Hour", "ساعة"), ("Minute", "دقيقة")]),
]
VOCABULARY = [
    ("Animals", "الحيوانات", [("Dog", "كلب"), ("Cat", "قطة"), ("Horse", "حصان"), ("Camel", "جمل"), ("Bird", "طائر"),
                              ("Fish", "سمكة"), ("Lion", "أسد"), ("Cow", "بقرة")]),
    ("Fruits", "الفواكه", [("Apple", "تفاحة"), ("Banana", "موزة"), ("Orange", "برتقالة"), ("Grapes", "عنب"), ("Dates", "تمر"),
                           ("Watermelon", "بطيخ"), ("Lemon", "ليمون")]),
    ("Body", "الجسم", [("Head", "رأس"), ("Eye", "عين"), ("Ear", "أذن"), ("Nose", "أنف"), ("Mouth", "فم"), ("Hand", "يد"),
                       ("Foot", "قدم"), ("Heart", "قلب")]),
    ("Family", "العائلة", [("Father", "أب"), ("Mother", "أم"), ("Brother", "أخ"), ("Sister", "أخت"), ("Son", "ابن"),
                           ("Daughter", "ابنة"), ("Grandfather", "جد"), ("Grandmother", "جدة")]),
]
PHRASES = [
    ("Greetings", "التحيات", [("Hello", "مرحبا"), ("Peace be upon you", "السلام عليكم"), ("Good morning", "صباح الخير"),
                              ("Good evening", "مساء الخير"), ("How are you?", "كيف حالك؟"), ("I am fine, thank you", "أنا بخير، شكرا"),
                              ("Goodbye", "مع السلامة")]),
    ("Courtesy", "المجاملة", [("Thank you", "شكرا"), ("You are welcome", "عفوا"), ("Please", "من فضلك"), ("Excuse me", "المعذرة"),
                              ("I am sorry", "أنا آسف"), ("No problem", "لا مشكلة")]),
    ("Travel", "السفر", [("Where is the airport?", "أين المطار؟"), ("Where is the hotel?", "أين الفندق؟"), ("How much is this?", "بكم هذا؟"),
                         ("I need a taxi", "أحتاج إلى سيارة أجرة"), ("I do not understand", "لا أفهم"),
                         ("Do you speak English?", "هل تتكلم الإنجليزية؟")]),
    ("Emergencies", "الطوارئ", [("Help!", "النجدة!"), ("Call the police", "اتصل بالشرطة"), ("I need a doctor", "أحتاج إلى طبيب"),
                                ("Where is the hospital?", "أين المستشفى؟"), ("I am lost", "أنا تائه"), ("Call an ambulance", "اتصل بالإسعاف")]),
]
QUIZ = [("Book", "كتاب", "كتاب", "قلم", "باب", "بيت"), ("Water", "ماء", "خبز", "ماء", "حليب", "شاي"),
        ("House", "بيت", "سيارة", "شجرة", "بيت", "مدرسة"), ("Sun", "شمس", "قمر", "نجمة", "شمس", "سماء"),
        ("School", "مدرسة", "مدرسة", "مكتب", "سوق", "مسجد"), ("Car", "سيارة", "طائرة", "سيارة", "قطار", "سفينة"),
        ("Tree", "شجرة", "وردة", "شجرة", "عشب", "حجر"), ("Pen", "قلم", "كتاب", "ورقة", "قلم", "مكتب")]

if __name__ == "__main__":
    os.makedirs(RAW, exist_ok=True)
    write("english_arabic_dictionary", {"dict_english_arabic": (("english_word", "arabic_word", "arabic_word_norm"), dictionary(), "rowid")})
    vc, vd = categories(VOCABULARY)
    lc, ld = categories(LEARN)
    write("english_arabic_data", {
        "vocabulary_category": (("vocabulary_id", "vocabulary_cat_name_english", "vocabulary_cat_name_arabic"), vc, "row_id"),
        "vocabulary_data": (("vocabulary_id", "vocabulary_data_english", "vocabulary_data_arabic_meaning"), vd, "row_id"),
        "learn_category": (("learn_category_id", "learn_category_name_english", "learn_category_name_arabic"), lc, "row_id"),
        "learn_data": (("learn_category_id", "learn_data_english", "learn_data_arabic_meaning"), ld, "row_id")})
    pc, pd = categories(PHRASES)
    write("arabic_phrases", {
        "phrases_category": (("phrase_id", "phrase_cat_name_english", "phrase_cat_name_arabic"), pc, "row_id"),
        "phrases_data": (("phrase_id", "phrase_data_english", "phrase_data_arabic"), pd, "row_id")})
    write("english_arabic_quiz", {"quiz": (("question", "answer", "option1", "option2", "option3", "option4"), QUIZ, "row_id")})
