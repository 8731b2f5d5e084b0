// Build step run by gmavenplus in generate-sources.
// 1. Unpacks every AAR dependency once under target/aar and puts its classes.jar (and libs/*.jar) on the
//    class path, since Maven itself puts no AAR there.
// 2. Runs Debian's aapt over the app's and the AARs' resources: R.java for the app and for each library
//    package whose classes read their R, and target/resources.ap_.
// 3. Writes the test_config.properties through which Robolectric finds the manifest and the resources.
import org.apache.maven.artifact.DefaultArtifact
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import java.util.zip.ZipFile

def base = project.basedir
def target = new File(project.build.directory)
def aarRoot = new File(target, 'aar')
def handler = new DefaultArtifactHandler('jar')
handler.addedToClasspath = true

// aapt 10 reads framework-res of API 29: rewrite the things in AAR resources it rejects.
def fixResources = { File res ->
    res.eachFileRecurse { f ->
        if (!f.name.endsWith('.xml')) return
        def text = f.getText('UTF-8')
        def out = text
        if (f.parentFile.name.startsWith('values')) {
            out = out.replaceAll(/<id\s+name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
            out = out.replaceAll(/(<attr\s+name="android:[^"]+")\s+format="[^"]*"/, '$1')
            out = out.replaceAll(/<attr\s+format="[^"]*"\s+(name="android:[^"]+")/, '<attr $1')
            out = out.replace('<attr name="android:lStar"/>', '<attr name="android_lStar"/>')
            out = out.replaceAll(/\s*<item name="android:lStar">[^<]*<\/item>/, '')
        } else {
            out = out.replaceAll(/\s+android:lStar="[^"]*"/, '')
            out = out.replace('"@id/', '"@+id/')   // aapt2 creates ids named before their view; aapt 10 wants "+"
        }
        if (out != text) f.write(out, 'UTF-8')
    }
}

def resDirs = []
def extraPackages = [] as LinkedHashSet
def resolved = new LinkedHashSet(project.artifacts)
project.artifacts.findAll { it.type == 'aar' }.each { a ->
    def dir = new File(aarRoot, "${a.groupId}-${a.artifactId}-${a.version}")
    def done = new File(dir, '.done')
    if (!done.exists()) {
        dir.deleteDir()
        dir.mkdirs()
        new ZipFile(a.file).withCloseable { zip ->
            zip.entries().each { e ->
                if (e.directory) return
                if (e.name == 'classes.jar' || e.name == 'R.txt' || e.name == 'AndroidManifest.xml'
                        || e.name.startsWith('res/') || (e.name.startsWith('libs/') && e.name.endsWith('.jar'))) {
                    def f = new File(dir, e.name)
                    f.parentFile.mkdirs()
                    zip.getInputStream(e).withCloseable { f.bytes = it.bytes }
                }
            }
        }
        def res = new File(dir, 'res')
        if (res.directory) fixResources(res)
        def jar = new File(dir, 'classes.jar')
        if (!jar.exists()) new java.util.zip.ZipOutputStream(new FileOutputStream(jar)).close()
        def manifest = new File(dir, 'AndroidManifest.xml')
        def pkg = manifest.exists() ? (manifest.text =~ /package="([^"]+)"/).with { it.find() ? it.group(1) : '' } : ''
        def readsR = false
        if (pkg) {
            def needle = (pkg.replace('.', '/') + '/R$').getBytes('ISO-8859-1')
            new ZipFile(jar).withCloseable { zip ->
                readsR = zip.entries().any { e ->
                    e.name.endsWith('.class') && indexOf(zip.getInputStream(e).bytes, needle) >= 0
                }
            }
        }
        done.text = readsR ? pkg : ''
    }
    a.file = new File(dir, 'classes.jar')
    a.artifactHandler = handler
    new File(dir, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') }?.each { lib ->
        def extra = new DefaultArtifact(a.groupId, a.artifactId + '-' + lib.name - '.jar', a.version, a.scope, 'jar', null, handler)
        extra.file = lib
        resolved << extra
    }
    if (new File(dir, 'res').directory) resDirs << new File(dir, 'res')
    if (done.text) extraPackages << done.text
}
project.resolvedArtifacts = resolved

static int indexOf(byte[] hay, byte[] needle) {
    outer:
    for (int i = 0; i <= hay.length - needle.length; i++) {
        for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer
        return i
    }
    return -1
}

// The attribute that stands for android:lStar in the AARs' styleables.
def lStar = new File(aarRoot, 'generated-res/values/attrs.xml')
lStar.parentFile.mkdirs()
lStar.text = '<?xml version="1.0" encoding="utf-8"?>\n<resources>\n    <attr name="android_lStar" format="float"/>\n</resources>\n'

def manifest = new File(base, 'src/main/AndroidManifest.xml')
def appRes = new File(base, 'src/main/res')
def gen = new File(target, 'generated-sources/aapt')
def apk = new File(target, 'resources.ap_')
def targetSdk = (manifest.text =~ /android:targetSdkVersion="(\d+)"/).with { it.find() ? it.group(1) : '34' }
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', manifest.path, '-I', '/usr/share/android-framework-res/framework-res.apk',
           '-J', gen.path, '-F', apk.path, '--min-sdk-version', '24', '--target-sdk-version', targetSdk]
if (appRes.directory) cmd += ['-S', appRes.path]
if (new File(base, 'src/main/assets').directory) cmd += ['-A', new File(base, 'src/main/assets').path]
resDirs.each { cmd += ['-S', it.path] }
cmd += ['-S', lStar.parentFile.parentFile.path]
if (extraPackages) cmd += ['--extra-packages', extraPackages.join(':')]
gen.mkdirs()
def proc = cmd.execute()
def err = new StringBuilder()
proc.consumeProcessOutput(err, err)
if (proc.waitFor() != 0) throw new RuntimeException('aapt failed:\n' + err)

def config = new File(target, 'test-classes/com/android/tools/test_config.properties')
config.parentFile.mkdirs()
config.text = "android_merged_manifest=${manifest.absolutePath}\n" +
        "android_resource_apk=${apk.absolutePath}\n" +
        "android_custom_package=${project.properties['app.package']}\n"
