#!/usr/bin/env python3
"""Stand-in for a Moodle site, for trying and testing this data layer without a real site.

It holds one site in a JSON data file (its token, courses with sections and modules, the modules'
files and the choices with their options and answers) and answers, at
/webservice/rest/server.php, the web-service functions that this code calls, in the site's JSON
shapes, computed from that data and from what was submitted since it started. Files are served at
/webservice/pluginfile.php/... when the token parameter is right. Answers live in memory only.

    python3 stubs/moodle_site.py [DATA_FILE] [PORT]     (PORT 0: a free one)

It listens on 127.0.0.1 and prints "listening on http://127.0.0.1:PORT" when it is ready.
"""
import json
import os
import re
import sys
import time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qsl, quote, urlsplit


class MoodleError(Exception):
    def __init__(self, errorcode, message, exception='moodle_exception'):
        super().__init__(message)
        self.body = {'exception': exception, 'errorcode': errorcode, 'message': message}


def missing(table):
    return MoodleError('invalidrecord', f"Can't find data record in database table {table}.",
                       'dml_missing_record_exception')


class Site:
    def __init__(self, data):
        self.data = data
        self.base = ''
        self.files = {}  # pluginfile path -> (mimetype, bytes)

    def start(self, base):
        self.base = base
        for course in self.data['courses']:
            for section in course['sections']:
                for module in section['modules']:
                    for f in module.get('files', []):
                        self.add_file(f, f"{module['id']}/mod_{module['modname']}/content/0")
        for choice in self.data['choices']:
            for f in choice.get('introfiles', []):
                self.add_file(f, f"{choice['coursemodule']}/mod_choice/intro")

    def add_file(self, f, folder):
        path = f"/webservice/pluginfile.php/{folder}/{quote(f['filename'])}"
        f['fileurl'] = self.base + path
        self.files[path] = (f.get('mimetype', 'application/octet-stream'), f['content'].encode())

    def file_json(self, f):
        return {'filename': f['filename'], 'filepath': '/', 'filesize': len(f['content'].encode()),
                'fileurl': f['fileurl'], 'timemodified': f.get('timemodified', 0),
                'mimetype': f.get('mimetype')}

    # --- lookups -----------------------------------------------------------------------------

    def course(self, courseid):
        for course in self.data['courses']:
            if course['id'] == courseid:
                return course
        raise missing('course')

    def modules(self):
        for course in self.data['courses']:
            for number, section in enumerate(course['sections']):
                for module in section['modules']:
                    yield course, number, section, module

    def choice(self, choiceid):
        for choice in self.data['choices']:
            if choice['id'] == choiceid:
                return choice
        raise missing('choice')

    def count(self, choice, optionid):
        return sum(1 for a in choice['answers'] if a['optionid'] == optionid)

    def mine(self, choice):
        return {a['optionid'] for a in choice['answers'] if a['userid'] == self.data['userid']}

    # --- web-service functions ---------------------------------------------------------------

    def core_course_get_contents(self, p):
        course = self.course(integer(p, 'courseid'))
        return [{'id': s['id'], 'name': s['name'], 'section': n, 'visible': 1, 'summary': '',
                 'modules': [self.module_json(m) for m in s['modules']]}
                for n, s in enumerate(course['sections'])]

    def module_json(self, m):
        return {'id': m['id'], 'name': m['name'], 'instance': m['instance'],
                'modname': m['modname'], 'description': m.get('description'),
                'url': f"{self.base}/mod/{m['modname']}/view.php?id={m['id']}",
                'modicon': f"{self.base}/theme/image.php/boost/{m['modname']}/1/icon",
                'visible': 1, 'uservisible': True, 'availabilityinfo': m.get('availabilityinfo'),
                'contents': [dict(self.file_json(f), type='file') for f in m.get('files', [])]}

    def core_course_get_course_module_by_instance(self, p):
        modname, instance = p.get('module'), integer(p, 'instance')
        for course, number, section, m in self.modules():
            if m['modname'] == modname and m['instance'] == instance:
                return {'cm': {'id': m['id'], 'course': course['id'], 'name': m['name'],
                               'modname': m['modname'], 'instance': m['instance'],
                               'section': section['id'], 'sectionnum': number, 'visible': 1,
                               'uservisible': True},
                        'warnings': []}
        raise missing('course_modules')

    def mod_choice_get_choices_by_courses(self, p):
        ids = {int(i) for i in array(p, 'courseids')} or {c['id'] for c in self.data['courses']}
        keys = ('id', 'course', 'coursemodule', 'name', 'intro', 'allowupdate', 'allowmultiple',
                'limitanswers', 'showresults', 'publish', 'timeopen', 'timeclose')
        return {'choices': [dict({k: c[k] for k in keys}, introformat=1,
                                 introfiles=[self.file_json(f) for f in c.get('introfiles', [])])
                            for c in self.data['choices'] if c['course'] in ids],
                'warnings': []}

    def mod_choice_get_choice_options(self, p):
        choice = self.choice(integer(p, 'choiceid'))
        mine = self.mine(choice)
        locked = bool(mine) and not choice['allowupdate'] or not self.is_open(choice)
        options = []
        for o in choice['options']:
            count = self.count(choice, o['id'])
            full = choice['limitanswers'] and count >= o['maxanswers'] and o['id'] not in mine
            options.append({'id': o['id'], 'text': o['text'], 'maxanswers': o['maxanswers'],
                            'displaylayout': 0, 'countanswers': count,
                            'checked': o['id'] in mine, 'disabled': bool(locked or full)})
        return {'options': options, 'warnings': []}

    def is_open(self, choice):
        now = time.time()
        return not (choice['timeopen'] and now < choice['timeopen']
                    or choice['timeclose'] and now > choice['timeclose'])

    def mod_choice_submit_choice_response(self, p):
        choice = self.choice(integer(p, 'choiceid'))
        responses = [int(r) for r in array(p, 'responses')]
        options = {o['id']: o for o in choice['options']}
        mine = self.mine(choice)
        if not self.is_open(choice):
            raise MoodleError('notopenyet', 'This activity is not available.')
        if not responses:
            raise MoodleError('atleastoneoption', 'You must choose at least one option.')
        if len(responses) > 1 and not choice['allowmultiple']:
            raise MoodleError('multiplenotallowederror', 'Only one option may be chosen.')
        if mine and not choice['allowupdate']:
            raise MoodleError('unabletoupdate', 'Your answer can not be changed.')
        for r in responses:
            if r not in options:
                raise MoodleError('invalidoption', f'Option {r} is not an option of this choice.')
            if (choice['limitanswers'] and r not in mine
                    and self.count(choice, r) >= options[r]['maxanswers']):
                raise MoodleError('choicefull', f"The option '{options[r]['text']}' is full.")
        userid = self.data['userid']
        choice['answers'] = [a for a in choice['answers'] if a['userid'] != userid]
        choice['answers'] += [{'userid': userid, 'optionid': r} for r in dict.fromkeys(responses)]
        return {'answers': [{'id': n + 1, 'userid': userid, 'optionid': r}
                            for n, r in enumerate(dict.fromkeys(responses))],
                'warnings': []}

    def mod_choice_get_choice_results(self, p):
        choice = self.choice(integer(p, 'choiceid'))
        total = len(choice['answers'])
        return {'options': [{'id': o['id'], 'text': o['text'], 'maxanswer': o['maxanswers'],
                             'userresponses': [], 'numberofuser': self.count(choice, o['id']),
                             'percentageamount': round(100.0 * self.count(choice, o['id']) / total, 2)
                             if total else 0.0}
                            for o in choice['options']],
                'warnings': []}

    FUNCTIONS = ('core_course_get_contents', 'core_course_get_course_module_by_instance',
                 'mod_choice_get_choices_by_courses', 'mod_choice_get_choice_options',
                 'mod_choice_submit_choice_response', 'mod_choice_get_choice_results')

    def call(self, p):
        if p.get('wstoken') != self.data['token']:
            raise MoodleError('invalidtoken', 'Invalid token - token not found')
        function = p.get('wsfunction')
        if function not in self.FUNCTIONS:
            raise missing('external_functions')
        return getattr(self, function)(p)


def integer(p, name):
    try:
        return int(p[name])
    except (KeyError, ValueError):
        raise MoodleError('invalidparameter', f'Invalid parameter value detected ({name})')


def array(p, name):
    """Moodle's array parameters: name[0]=a&name[1]=b, in index order."""
    found = [(int(m.group(1)), v) for k, v in p.items()
             if (m := re.fullmatch(re.escape(name) + r'\[(\d+)\]', k))]
    return [v for _, v in sorted(found)]


class Handler(BaseHTTPRequestHandler):
    site = None

    def params(self):
        url = urlsplit(self.path)
        p = dict(parse_qsl(url.query))
        length = int(self.headers.get('Content-Length') or 0)
        if length:
            p.update(parse_qsl(self.rfile.read(length).decode()))
        return url.path, p

    def do_GET(self):
        self.handle_request()

    def do_POST(self):
        self.handle_request()

    def handle_request(self):
        path, p = self.params()
        if path == '/webservice/rest/server.php':
            try:
                body = self.site.call(p)
            except MoodleError as e:
                body = e.body
            self.send(200, 'application/json', json.dumps(body).encode())
        elif path in self.site.files and p.get('token') == self.site.data['token']:
            self.send(200, *self.site.files[path])
        elif path.startswith('/webservice/pluginfile.php/'):
            self.send(403 if path in self.site.files else 404, 'text/plain', b'No such file')
        else:
            self.send(404, 'text/plain', b'Not found')

    def send(self, status, mimetype, body):
        self.send_response(status)
        self.send_header('Content-Type', mimetype)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def log_message(self, *args):
        pass


def main():
    data_file = sys.argv[1] if len(sys.argv) > 1 else os.path.join(os.path.dirname(__file__), 'site.json')
    port = int(sys.argv[2]) if len(sys.argv) > 2 else 0
    with open(data_file) as f:
        Handler.site = Site(json.load(f))
    server = ThreadingHTTPServer(('127.0.0.1', port), Handler)
    Handler.site.start(f'http://127.0.0.1:{server.server_address[1]}')
    print(f'listening on {Handler.site.base}', flush=True)
    server.serve_forever()


if __name__ == '__main__':
    main()
