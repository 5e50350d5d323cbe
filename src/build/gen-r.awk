# Generate a library's R.java (only the symbols listed in the library's R.txt) with the final
# resource ids taken from the app-wide R.txt written by `aapt --output-text-symbols`.
# Styleables are rebuilt from the library's own list: app attrs get their final ids, android:
# attrs keep the framework ids of the library's R.txt (also those aapt1 cannot compile against
# API 29, e.g. android:lStar), then each array is sorted and its indices recomputed.
# usage: awk -v pkg=<library package> -f gen-r.awk <app R.txt> <library R.txt...>
FNR == NR {
  k = $2 " " $3
  if ($1 != "int[]") val[k] = $4
  next
}
$1 == "int[]" {
  flush(); cur = $3; ids = $0; sub(/^[^{]*\{ */, "", ids); sub(/ *\}.*$/, "", ids)
  nid = split(ids, lid, / *, */); nent = 0
  next
}
$2 == "styleable" && cur != "" && index($3, cur "_") == 1 {
  a = substr($3, length(cur) + 2)
  if (a ~ /^android_/) id = lid[$4 + 1]
  else if (("attr " a) in val) id = val["attr " a]
  else next
  nent++; ename[nent] = $3; id = tolower(substr(id, 3)); while (length(id) < 8) id = "0" id; eid[nent] = "0x" id
  next
}
{
  flush()
  t = $2; n = $3; k = t " " n
  if (k in done) next
  done[k] = 1
  if (k in val) out[t] = out[t] "    public static final int " n " = " val[k] ";\n"
}
function flush(   i, j, tmp, s) {
  if (cur == "") return
  if (!(("styleable " cur) in done)) {
    done["styleable " cur] = 1
    for (i = 2; i <= nent; i++) for (j = i; j > 1 && eid[j - 1] > eid[j]; j--) {
      tmp = eid[j]; eid[j] = eid[j - 1]; eid[j - 1] = tmp; tmp = ename[j]; ename[j] = ename[j - 1]; ename[j - 1] = tmp
    }
    s = ""
    for (i = 1; i <= nent; i++) s = s (i > 1 ? ", " : "") eid[i]
    out["styleable"] = out["styleable"] "    public static final int[] " cur " = { " s " };\n"
    for (i = 1; i <= nent; i++) out["styleable"] = out["styleable"] "    public static final int " ename[i] " = " (i - 1) ";\n"
  }
  cur = ""; nent = 0
}
END {
  flush()
  print "package " pkg ";"
  print "public final class R {"
  for (t in out) { print "  public static final class " t " {"; printf "%s", out[t]; print "  }" }
  print "}"
}
