#!/usr/bin/env python3
"""Recompute pom.xml's exclusion lists: find the files (src/main/java, stubs,
src/test/java) that compile together, by dropping files with errors until none are left, then write pom.xml's
<excludes>/<testExcludes>."""
import os, re, subprocess, collections, sys, tempfile, shutil
TMP = tempfile.mkdtemp(prefix='integ-')
REPO = os.environ.get('REPO', os.path.dirname(os.path.dirname(os.path.abspath(__file__))))
os.chdir(REPO)
subprocess.run(['mvn', '-q', '-o', 'dependency:build-classpath', '-Dmdep.includeScope=test',
                '-Dmdep.outputFile=' + TMP + '/cp.txt'], cwd=REPO, check=True)
CP = open(TMP + '/cp.txt').read().strip()
LOMBOK = os.path.expanduser('~/.m2/repository/org/projectlombok/lombok/1.18.42/lombok-1.18.42.jar')
ROOTS = ['src/main/java', 'stubs']
def files_under(root):
    res = []
    for d, _, fs in os.walk(root):
        res += [os.path.join(d, f) for f in fs if f.endswith('.java')]
    return sorted(res)
def fixpoint(files, cp, outdir, proc=True):
    cur = list(files)
    for i in range(60):
        if os.path.exists(outdir): shutil.rmtree(outdir)
        os.makedirs(outdir)
        with open(TMP + '/files.txt', 'w') as fh: fh.write('\n'.join(cur) + '\n')
        args = ['javac', '-nowarn', '-Xmaxerrs', '100000', '-encoding', 'UTF-8', '--release', '17', '-cp', cp, '-d', outdir]
        args += ['-processorpath', LOMBOK] if proc else ['-proc:none']
        r = subprocess.run(args + ['@' + TMP + '/files.txt'], capture_output=True, text=True)
        if r.returncode == 0:
            print('fixpoint after', i + 1, 'rounds:', len(cur), 'files'); return cur, ''
        bad = set(re.findall(r'^(\S+\.java):\d+: error', r.stderr, re.M))
        if not bad:
            print(r.stderr[-3000:]); sys.exit(1)
        print('round', i + 1, 'dropping', len(bad), file=sys.stderr)
        cur = [f for f in cur if f not in bad]
    sys.exit('no fixpoint')
def exclusion_patterns(allfiles, ok, roots):
    okset = set(ok); out = []
    for root in roots:
        fs = [f for f in allfiles if f.startswith(root + '/')]
        bydir = collections.defaultdict(list)
        for f in fs: bydir[os.path.dirname(f)].append(f)
        for d in sorted(bydir):
            rel = os.path.relpath(d, root)
            okrel = set(os.path.dirname(os.path.relpath(f, r)) for r in roots for f in okset if f.startswith(r + '/'))
            if not any(f in okset for f in bydir[d]) and rel not in okrel:
                out.append(rel + '/*.java')
            else:
                out += sorted(os.path.relpath(f, root) for f in bydir[d] if f not in okset)
    return sorted(set(out))
def write_block(pom, tag, pats):
    lines = ''.join('            <exclude>%s</exclude>\n' % p for p in pats)
    block = '          <%s>\n<!--%s-->\n%s          </%s>\n' % (tag, tag.upper(), lines, tag)
    pat = re.compile(r'          <%s>\n.*?          </%s>\n' % (tag, tag), re.S)
    if pat.search(pom): return pat.sub(lambda m: block, pom)
    return pom.replace('          <excludes>\n', block + '          <excludes>\n', 1) if tag != 'excludes' else pom
main_all = [f for r in ROOTS for f in files_under(r)]
ok, _ = fixpoint(main_all, CP, TMP + '/main')
tests_all = files_under('src/test/java')
tok = []
if tests_all:
    tok, _ = fixpoint(tests_all, CP + ':' + TMP + '/main', TMP + '/test', proc=False)
pom = open('pom.xml').read()
pom = write_block(pom, 'excludes', exclusion_patterns(main_all, ok, ROOTS))
pom = write_block(pom, 'testExcludes', exclusion_patterns(tests_all, tok, ['src/test/java']))
open('pom.xml', 'w').write(pom)
root = subprocess.run(['git', 'rev-list', '--max-parents=0', 'HEAD'], capture_output=True, text=True).stdout.split()[-1]
first = set(subprocess.run(['git', 'ls-tree', '-r', '--name-only', root], capture_output=True, text=True).stdout.split())
print('first-commit files in build: %d of %d' % (len([f for f in ok if f in first]), len(first)))
print('new files in build: %d of %d' % (len([f for f in ok if f not in first]), len([f for f in main_all if f not in first])))
print('tests in build: %d of %d' % (len(tok), len(tests_all)))
